/*
 * Gives a shared DAO for SubjectEntity with only the inherited BaseDao operations.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.weldarex.pad.enreader.entity.SubjectEntity;

public class SubjectDao extends BaseDao<SubjectEntity> {

    private SubjectDao(Context context) {
        super(context, SubjectEntity.class);
    }


    private static SubjectDao instance;

    /**
     * The first Context passed is kept for the life of the instance.
     */
    public static synchronized SubjectDao getInstance(Context context) {
        if (instance == null) {
            instance = new SubjectDao(context);
        }
        return instance;
    }
}
