/*
 * One subject with a fixed id that is not generated, and a name; only the name can be changed.
 */
package com.weldarex.pad.enreader.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * 科目
 */
public class SubjectEntity implements Serializable {
    @Id
    @NoAutoIncrement
    private int subject_id;
    private String subject_name;

    public int getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
