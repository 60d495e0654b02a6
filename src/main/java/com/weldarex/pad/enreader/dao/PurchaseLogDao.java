/*
 * Reads stored PurchaseLogEntity rows through one shared instance.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.entity.PurchaseLogEntity;

import java.util.List;

public class PurchaseLogDao extends BaseDao<PurchaseLogEntity> {

    private PurchaseLogDao(Context context) {
        super(context, PurchaseLogEntity.class);
    }

    private static PurchaseLogDao instance;

    public static synchronized PurchaseLogDao getInstance(Context context) {

        if (instance == null) {
            instance = new PurchaseLogDao(context);
        }

        return instance;
    }

    /**
     * 读取充值记录
     */
    public List<PurchaseLogEntity> findPurchaseLogs(long userId, int type) {

        List<PurchaseLogEntity> list = null;

        try {
            // Filters by the userId argument rather than the current user, and by type; returns at
            // most 20 rows, newest add_time first, or null when the query throws. This method is
            // not synchronized.
            list = findAll(Selector.from(PurchaseLogEntity.class).where("user_id", "=", userId).and("type", "=", type).limit(20).orderBy("add_time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }
}
