/*
 * Stores the current user's ScheduleEntity rows through one shared instance. Reads and counts see
 * only normal-status rows of the current user, newest add_time first. save only inserts: a
 * schedule whose add_time and add_user_id already exist is left as stored, and a new one is
 * stamped with the logged-in user's real name.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.ScheduleEntity;

import java.util.List;

public class ScheduleDao extends BaseDao<ScheduleEntity> {

    private ScheduleDao(Context context) {
        super(context, ScheduleEntity.class);
    }

    private static ScheduleDao instance;

    public static synchronized ScheduleDao getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleDao(context);
        }
        return instance;
    }



    @Override
    public synchronized List<ScheduleEntity> findAll() throws DbException {
        long userId = OwnApplication.getCurrentUserId();
        return findAll(Selector.from(classT).where("add_user_id","=",userId).and("status","=",ScheduleEntity.STATUS_NOR).orderBy("add_time", true));
    }

    @Override
    public synchronized void save(Object object) throws DbException {
        // Stays empty when no user is logged in.
        String nickName = "";
        if (OwnApplication.isLoggedIn()) {
            nickName = OwnApplication.getCurrentUser().real_name;
        }
        ScheduleEntity schedule = (ScheduleEntity) object;
        ScheduleEntity entity = findFirst(Selector.from(classT).where("add_time", "=", schedule.getAdd_time()).and("add_user_id", "=", schedule.add_user_id));
        // With an existing row nothing is written, so changes in the argument are dropped.
        if (entity == null) {
            schedule.add_user_real_name = nickName;
            saveOrUpdate(schedule);
        }
    }

    public synchronized long countPending() {
        long userId = OwnApplication.getCurrentUserId();
        long count = 0;
        try {
            // Normal-status rows of the current user; 0 when the query throws.
            count = count(Selector.from(ScheduleEntity.class).where("add_user_id", "=", userId).and("status", "=", ScheduleEntity.STATUS_NOR));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }
}
