/*
 * Subject filter whose only value, all, carries the id 0.
 */
package com.weldarex.pad.enreader.constant;

/**
 * 科目类型
 */
public enum SubjectType {
    /** 全部科目 */
    all(0);

    public final int id;

    SubjectType(int id) {
        this.id = id;
    }
}
