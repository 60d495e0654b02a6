/*
 * Represents one table-of-contents entry of a book: its text, parent id, codes, a try flag and a
 * sort order. It is keyed in the local database by its own id, which is not generated. level is
 * marked xUtils @Transient, so it gets no column, and it is excluded from JSON through JsonHp. It
 * only holds what setLevel gives it. The rest of the class is plain accessors.
 */
package com.weldarex.pad.enreader.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

import zhl.common.utils.JsonHp;

public class ContentEntity implements Serializable {
    @Id
    @NoAutoIncrement
    private int id;// "id": 1,
    private int book_id;// "book_id": 1,
    private int parent_id;// "parent_id": 1,
    private String content;// "content": "UNIT 2 HOW DO YOU GET...",
    private String manual_code;// "manual_code": "0002",
    private int if_try;
    private int natural_code;// "natural_code": 3,
    private int sort;// "sort": 1
    /**
     * Starts at 0 on every loaded or parsed entry until setLevel is called.
     */
    @JsonHp.JsonExclude
    @Transient
    private int level;

    public int getId() {
        return id;
    }

    public int getBook_id() {
        return book_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getContent() {
        return content;
    }

    public String getManual_code() {
        return manual_code;
    }

    public int getNatural_code() {
        return natural_code;
    }

    public int getSort() {
        return sort;
    }

    public int getLevel() {
        return level;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setManual_code(String manual_code) {
        this.manual_code = manual_code;
    }

    public void setNatural_code(int natural_code) {
        this.natural_code = natural_code;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIf_try() {
        return if_try;
    }

    public void setIf_try(int if_try) {
        this.if_try = if_try;
    }
}
