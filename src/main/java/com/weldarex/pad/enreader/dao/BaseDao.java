/*
 * Shared base for the app's table DAOs: each subclass passes its entity class and gets the same
 * database file, schema version 8 and migration steps. In debug builds the database is a file
 * under Logger's root path; otherwise it is opened by the bare name xxfz.db. Given an old and new
 * version that differ, onUpdate runs every ALTER step from the old version onward. Most failures
 * are only printed, so later steps still get a chance to run.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.DAOImpl;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.util.LogoutHelper;
import zhl.common.utils.Logger;

public class BaseDao<T> extends DAOImpl<T> {

    public BaseDao(Context context, Class<T> classT) {
        super(context, classT,
                AppConfig.DEBUG ? Logger.getRootPath() + "/xxfz/" + "db/xxfz_debug.db"
                        : "xxfz.db");
    }

    @Override
    public int getVersion() {
        // onUpdate's switch has cases for 1 through 7 only, so raising this value needs a new case
        // keyed by 8 or that step never runs.
        return 8;
    }


    @Override
    public void onUpdate(DbUtils dbUtils, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            // Cases fall through on purpose so every later migration runs as well
            switch (oldVersion) {
                case 1:
                case 2:
                    try {
                        dbUtils.execNonQuery("alter table com_weldarex_wb_enreader_entity_bookentity add column sort INTEGER");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case 3:
                case 4:
                    try {
                        dbUtils.execNonQuery("alter table com_weldarex_wb_enreader_download_downloadinfo add column failureCount INTEGER");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case 5:
                    try {
                        // Both ALTERs share one try, so if the first throws the second is not
                        // attempted.
                        dbUtils.execNonQuery("alter table com_weldarex_wb_enreader_entity_PurchaseLogEntity add column source_str TEXT");
                        dbUtils.execNonQuery("alter table com_weldarex_wb_enreader_entity_PurchaseLogEntity add column out_trade_no TEXT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case 6:
                    try {
                        // Clearing login state has its own try, so its failure does not stop the
                        // table renames below.
                        LogoutHelper.clearLoginState(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // execSql catches DbException per statement, so one failed rename does not
                        // skip the rest; the outer catch only sees other exceptions.
                        execSql(dbUtils, "alter table com_weldarex_wb_enreader_entity_MessageEn rename to com_weldarex_pad_enreader_entity_MessageEn");
                        execSql(dbUtils, "alter table com_weldarex_wb_enreader_entity_RecordEntity rename to com_weldarex_pad_enreader_entity_RecordEntity");
                        execSql(dbUtils, "alter table com_weldarex_wb_enreader_entity_DiffSubjectEntity rename to com_weldarex_pad_enreader_entity_DiffSubjectEntity");
                        execSql(dbUtils, "alter table com_weldarex_wb_enreader_entity_ScheduleEntity rename to com_weldarex_pad_enreader_entity_ScheduleEntity");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case 7:
                    // No try is needed here because execSql prints a DbException itself.
                    execSql(dbUtils, "alter table com_weldarex_pad_enreader_entity_BookEntity add column if_free INTEGER");
            }
        }
    }

    /**
     * Prints rather than rethrows a DbException, so the caller's next step still runs.
     */
    private void execSql(DbUtils dbUtils, String sql) {
        try {
            dbUtils.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
