/*
 * Stores DiffSubjectEntity rows through one shared instance whose query and write methods are
 * synchronized. Lookups filter on OwnApplication's current user id and on the normal status, so
 * rows marked deleted drop out of reads and counts. Removal either deletes a row outright or keeps
 * it as a deleted, unsynced row when it has a non-zero real_id. save merges a real_id into an
 * existing row that shares add_time and add_user_id.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;

import java.util.List;

public class DiffSubjectDao extends BaseDao<DiffSubjectEntity> {

    private DiffSubjectDao(Context context) {
        super(context, DiffSubjectEntity.class);
    }

    private static DiffSubjectDao instance;

    /**
     * Keeps the first Context it is given; later calls ignore their argument.
     */
    public static synchronized DiffSubjectDao getInstance(Context context) {
        if (instance == null) {
            instance = new DiffSubjectDao(context);
        }
        return instance;
    }

    /**
     * Returns every normal-status row of the current user, newest add_Time first, whatever its
     * sync state; a DbException goes to the caller.
     */
    public synchronized List<DiffSubjectEntity> findUnsynced() throws DbException {
        long userId = OwnApplication.getCurrentUserId();
        return findAll(Selector.from(DiffSubjectEntity.class).where("add_user_id", "=", userId).and("status","=",DiffSubjectEntity.STATUS_NOR).orderBy("add_Time", true));

    }

    /**
     * Same filter narrowed to one book; returns null, not an empty list, when the query throws.
     */
    public synchronized List<DiffSubjectEntity> findByBookId(int bookid) {
        long userId = OwnApplication.getCurrentUserId();
        List<DiffSubjectEntity> list = null;

        try {
            list = findAll(Selector.from(DiffSubjectEntity.class).where("add_user_id", "=", userId).and("book_id", "=", bookid).and("status","=",DiffSubjectEntity.STATUS_NOR).orderBy("add_Time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 判断疑惑题是否存在
     */
    public synchronized boolean exists(DiffSubjectEntity subject) {
        // Matches book, page, audio and current user only among normal-status rows, so a
        // soft-deleted copy reads as absent; any exception yields false.
        boolean found = false;
        try {
            long userId = OwnApplication.getCurrentUserId();
            found = findFirst(Selector.from(DiffSubjectEntity.class).where("book_id", "=", subject.book_id).and("add_user_id", "=", userId).and("audio_id", "=", subject.audio_id).and("page_index", "=", subject.page_index).and("status","=",DiffSubjectEntity.STATUS_NOR)) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    public synchronized void removeDiffSubject(DiffSubjectEntity subject) {
        try {
            long userId = OwnApplication.getCurrentUserId();
            // Unlike exists, this lookup ignores status, so a row already marked deleted is
            // matched and marked again with its sync status reset.
            DiffSubjectEntity stored = findFirst(Selector.from(DiffSubjectEntity.class).where("book_id", "=", subject.book_id).and("add_user_id", "=", userId).and("audio_id", "=", subject.audio_id).and("page_index", "=", subject.page_index));
            if (stored != null){
                // A real_id of 0 removes the row from the table; a non-zero one keeps it as a
                // deleted row with sync status NO.
                if (stored.real_id == 0){
                    delete(stored);
                }else{
                    stored.status = DiffSubjectEntity.STATUS_DEL;//修改为已删除状态
                    stored.synchroedStatus = DiffSubjectEntity.SYNSTATUS_NO;
                    saveOrUpdate(stored);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public synchronized void save(Object object) throws DbException {
        DiffSubjectEntity subject = (DiffSubjectEntity) object;
        // Matches on add_time and the argument's own add_user_id, not the current user. With a
        // match only real_id is copied across, so other fields of the argument are not written;
        // without one the argument itself is saved.
        DiffSubjectEntity stored = findFirst(Selector.from(classT).where("add_time", "=", subject.getAdd_time()).and("add_user_id", "=", subject.add_user_id));
        if (stored != null) {
            stored.real_id = subject.real_id;
            saveOrUpdate(stored);
        } else {
            saveOrUpdate(subject);
        }
    }

    public synchronized long countPending() {
        long userId = OwnApplication.getCurrentUserId();
        long count = 0L;
        try {
            // Counts normal-status rows of the current user regardless of sync state; 0 when the
            // query throws.
            count = count(Selector.from(DiffSubjectEntity.class).where("add_user_id", "=", userId).and("status", "=", DiffSubjectEntity.STATUS_NOR));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }
}
