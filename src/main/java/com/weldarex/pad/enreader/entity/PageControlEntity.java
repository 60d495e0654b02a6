/*
 * Paging fields, page number and page size, that request classes such as DiffSubjectEntity
 * inherit.
 */
package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

public class PageControlEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int page_no;//"page_no": 1,
    public int page_size;//"page_size": 100,

}
