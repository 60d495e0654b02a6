/*
 * Database access for DownloadInfo rows, built on BaseDao and shared as one lazily created
 * instance. The two batch methods are synchronized on that instance and call
 * setConfigAllowTransaction(true) before they delegate.
 */
package com.weldarex.pad.enreader.download;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.dao.BaseDao;

import java.util.List;

/**
 * 下载任务数据库访问对象
 *
 */
public class DownloadDao extends BaseDao<DownloadInfo> {
    private static DownloadDao instance;

    private DownloadDao(Context context) {
        super(context, DownloadInfo.class);
    }

    /**
     * Later contexts are ignored, and the first caller's context stays for the life of the
     * process.
     */
    public static synchronized DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(context);
        }
        return instance;
    }

    @Override
    public synchronized void saveOrUpdateAll(List<DownloadInfo> entities) throws DbException {
        setConfigAllowTransaction(true);
        super.saveOrUpdateAll(entities);
    }

    @Override
    public synchronized void saveAll(List<DownloadInfo> entities) throws DbException {
        setConfigAllowTransaction(true);
        super.saveAll(entities);
    }
}
