/*
 * Reads and updates the current user's MessageEn rows through a shared instance from getInstance,
 * paging newest first by add_time. Read state moves in two steps: markAsRead sets is_read to 1 and
 * isSynReadState to 0, findUnsynced lists such rows, and markSynced sets isSynReadState to 1 for
 * given ids so they leave that list. Query failures are printed and give null lists or zero
 * counts.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.KeyValue;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.MessageEn;

import java.util.List;

public class MessageDao extends BaseDao<MessageEn> {

    private static MessageDao instance;

    public MessageDao(Context context) {
        super(context, MessageEn.class);

    }

    public static synchronized MessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDao(context);
        }
        return instance;
    }


    /**
     * addTime 0 returns the newest pageSize rows; otherwise only rows strictly older than addTime.
     * Example: with pageSize 20, passing the last row's add_time from one page gives the next 20,
     * and the strict < excludes every row with that same add_time.
     */
    public synchronized List<MessageEn> findMessages(long addTime, int pageSize) {
        List<MessageEn> list = null;
        long userId = OwnApplication.getCurrentUserId();
        try {
            if (addTime == 0) {
                list = findAll(Selector.from(MessageEn.class).where("userId", "=", userId).orderBy("add_time", true).limit(pageSize));//0取最新
            } else {
                list = findAll(Selector.from(MessageEn.class).where("add_time", "<", addTime).and("userId", "=", userId).orderBy("add_time", true).limit(pageSize));
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    public synchronized void markAsRead(MessageEn messageEn) throws DbException {
        messageEn.setIsSynReadState(0);
        messageEn.setIs_read(1);
        saveOrUpdate(messageEn);
    }

    public synchronized int getLatestAddTime() {
        long userId = OwnApplication.getCurrentUserId();
        int n = 0;
        MessageEn messageEn = null;
        try {
            // Takes the newest row of the current user; with none, or on error, 0 is returned,
            // which findMessages treats as starting from the newest.
            messageEn = findFirst(Selector.from(MessageEn.class).where("userId", "=", userId).orderBy("add_time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (messageEn != null) {
            n = messageEn.getAdd_time();
        }
        return n;
    }

    /**
     * 标记id为已发送状态
     */
    public synchronized void markSynced(int[] ids) {
        try {
            // Not limited to the current user: every row whose id is in the array is updated.
            update(WhereBuilder.b("id", "in", ids), new KeyValue("isSynReadState", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public synchronized  List<MessageEn> findUnread() {
        List<MessageEn> list = null;
        long userId = OwnApplication.getCurrentUserId();
        try {
            list = findAll(Selector.from(MessageEn.class).where("is_read", "=", 0).and("userId", "=", userId).orderBy("add_time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized List<MessageEn> findUnsynced() {
        List<MessageEn> list = null;
        long userId = OwnApplication.getCurrentUserId();
        try {
            // Lists messages read locally whose read state is not yet marked as sent.
            list = findAll(Selector.from(MessageEn.class).where("isSynReadState", "=", 0).and("is_read", "=", "1").and("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public synchronized long countUnread() {
        long userId = OwnApplication.getCurrentUserId();
        long count = 0L;
        try {
            // Unread messages of the current user; 0 when the query throws.
            count = count(Selector.from(MessageEn.class).where("is_read", "=", 0).and("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }
}
