/*
 * Pairs a grade id with its display name. The no-argument constructor leaves them as 0 and null.
 */
package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

public class GradeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int gradeId;
    public String gradeName;

    public GradeEntity() {
    }

    public GradeEntity(int gradeId, String gradeName) {
        this.gradeId = gradeId;
        this.gradeName = gradeName;
    }
}
