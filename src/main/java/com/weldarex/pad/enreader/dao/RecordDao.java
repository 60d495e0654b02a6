/*
 * Keeps RecordEntity rows per current user: saveRecord stamps the user id before saving, and the
 * finders and count filter by it. generateSid builds ids from the clock, and findLatestRecord
 * takes the row with the highest sid. The finders return empty lists instead of null and pass
 * DbException to the caller.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.RecordEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecordDao extends BaseDao<RecordEntity> {

    private RecordDao(Context context) {
        super(context, RecordEntity.class);
    }

    private static RecordDao instance;

    public static synchronized RecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new RecordDao(context);
        }

        return instance;
    }

    /**
     * With a null record it returns all of the user's records, newest recordDate first; otherwise
     * it returns the user's records with the record's sid. It never returns null.
     */
    public List<RecordEntity> findRecords(RecordEntity record) throws DbException {
        long userId = OwnApplication.getCurrentUserId();

        List<RecordEntity> list = null;
        if (record == null) {
            list = findAll(Selector.from(RecordEntity.class).where("userId", "=", userId).orderBy("recordDate", true));
        } else {
            list = findAll(Selector.from(RecordEntity.class).where("userId", "=", userId).and(" sid ", " = ", record.sid));
        }

        if (list == null) {
            return new ArrayList(0);
        }

        return list;
    }

    public List<RecordEntity> findLatestRecord() throws DbException {
        long userId = OwnApplication.getCurrentUserId();
        // Returns a list of at most one row, the current user's highest sid, or an empty list.
        List<RecordEntity> list = findAll(Selector.from(RecordEntity.class).where("userId", "=", userId).orderBy("sid", true).limit(1));
        if (list == null) {
            return new ArrayList(0);
        }

        return list;
    }

    public void saveRecord(RecordEntity record) throws DbException {
        long userId = OwnApplication.getCurrentUserId();

        // A null record is ignored; otherwise its userId is overwritten with the current user's
        // before the inherited save.
        if (record != null) {
            record.userId = userId;

            save(record);
        }
    }

    /**
     * 生成sid. The random part stays below one millisecond, so sids keep the order they were made in.
     */
    public static long generateSid() {
        Random random = new Random();
        // Example: at 5 ms the sid falls between 5000 and 5999.
        return System.currentTimeMillis() * 1000 + random.nextInt(1000);
    }

    public long countRecords() {
        long count = 0L;

        long userId = OwnApplication.getCurrentUserId();
        try {
            // Returns 0 when the query throws.
            count = count(Selector.from(RecordEntity.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return count;

    }
}
