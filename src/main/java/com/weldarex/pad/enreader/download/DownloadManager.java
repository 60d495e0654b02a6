/*
 * Keeps an in-memory list of DownloadInfo entries and drives their xUtils downloads. Starting or
 * resuming builds a new HttpUtils, downloads to the save path plus TEMP_SUFFIX, and wraps the
 * caller's callback in DownloadCallBack, which saves state as events arrive. The returned handler
 * is stored on the entry so it can be cancelled later. Cancelling and deleting go through those
 * handlers and DownloadDao. Only cancelAll and cancelDownloads are synchronized here, and the list
 * is a plain ArrayList.
 */
package com.weldarex.pad.enreader.download;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理器,
 */
public class DownloadManager {

    // 临时后缀
    public static final String TEMP_SUFFIX = "_temp";

    // 并发数
    private int threadPoolSize = 3;

    /**
     * Holds active entries plus finished ones until the next addDownload prunes them.
     * resumeDownload leaves this list untouched.
     */
    private List<DownloadInfo> downloadList;

    private DownloadDao downloadDao;
    private Context context;

    /**
     * Registers the state converter for every HttpHandler.State field before the DAO is obtained,
     * so states are stored as integers.
     */
    DownloadManager(Context context) {
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class,
                new HandlerStateConverter());
        this.context = context;
        downloadDao = DownloadDao.getInstance(context);
        if (downloadList == null) {
            downloadList = new ArrayList<DownloadInfo>();
        }
    }

    public int getCount() {
        return downloadList.size();
    }

    /**
     * i must lie in 0..getCount()-1.
     */
    public DownloadInfo getDownload(int i) {
        return downloadList.get(i);
    }

    public void addDownload(DownloadInfo downloadInfo) {
        // 移除已完成或失败的任务
        int i = 0;
        // The index moves on only when nothing is removed, because remove shifts later items left.
        // For example, [SUCCESS, LOADING, FAILURE] plus a new entry gives [LOADING, new].
        while (i < downloadList.size()) {
            if (HttpHandler.State.SUCCESS == downloadList.get(i).getState()
                    || HttpHandler.State.FAILURE == downloadList.get(i)
                            .getState()) {
                downloadList.remove(i);
            } else {
                i++;
            }
        }
        downloadList.add(downloadInfo);
    }

    public void startDownload(DownloadInfo downloadInfo,
            RequestCallBack<File> requestCallBack) {
        HttpUtils httpUtils = new HttpUtils();
        // The pool size is read on each call, so setThreadPoolSize affects only downloads started
        // afterwards.
        httpUtils.configRequestThreadPoolSize(threadPoolSize);
        HttpHandler<File> handler = httpUtils.download(
                downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath()+TEMP_SUFFIX,
                downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
                new DownloadCallBack(downloadInfo, requestCallBack, context));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        // Runs after the handler is set. Its pruning also drops old SUCCESS and FAILURE entries
        // from the list, though not from the database.
        addDownload(downloadInfo);
        System.out.println("下载"+downloadInfo.getId());
    }

    public void resumeFailed(RequestCallBack<File> requestCallBack) {
        // resumeDownload does not change the list, so iterating by index stays stable. Each
        // resumed entry gets a fresh handler and a new DownloadCallBack.
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).getState() == HttpHandler.State.CANCELLED || 
                    downloadList.get(i).getState() == HttpHandler.State.FAILURE) {
                resumeDownload(downloadList.get(i), requestCallBack);
            }
        }
    }

    /**
     * 重新开始下载
     * 
     * @param downloadInfo
     * @param callBack
     */
    public void resumeDownload(DownloadInfo downloadInfo,
            final RequestCallBack<File> callBack) {
        // Writes to getFileSavePath() plus TEMP_SUFFIX and does not add the entry to the list.
        // It only persists the entry, and a DbException is printed and ignored.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestThreadPoolSize(threadPoolSize);
        HttpHandler<File> handler = httpUtils
                .download(downloadInfo.getDownloadUrl(),
                        downloadInfo.getFileSavePath() + TEMP_SUFFIX,
                        downloadInfo.isAutoResume(),
                        downloadInfo.isAutoRename(), new DownloadCallBack(
                                downloadInfo, callBack, context));

        // Replaces any earlier handler, so later cancels reach the new request.
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        try {
            downloadDao.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * position indexes the in-memory list, not the database.
     */
    public void deleteDownload(int position) {
        deleteDownload(downloadList.get(position));
    }

    public void deleteDownload(DownloadInfo downloadInfo) {
        HttpHandler<File> handler = downloadInfo.getHandler();
        // An entry with no handler, or whose handler is already cancelled, is removed without a
        // cancel call.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // Removal uses DownloadInfo equality, and the row is deleted even when the entry was not
        // in the list.
        downloadList.remove(downloadInfo);
        try {
            downloadDao.delete(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消下载
     * 
     * @param downloadInfoList
     */
    public synchronized void cancelDownloads(List<DownloadInfo> downloadInfoList) {
        // Null input is ignored. Entries are marked CANCELLED in memory only: nothing is saved and
        // nothing leaves the list, unlike cancelAll.
        if (downloadInfoList != null) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                HttpHandler<File> handler = downloadInfo.getHandler();
                if (handler != null) {
                    if (handler.getState() != HttpHandler.State.SUCCESS) {
                        try {
                            handler.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached even when cancel threw, since that exception is only printed.
                        downloadInfo.setState(HttpHandler.State.CANCELLED);
                    }
                }
            }
        }
    }

    public synchronized void cancelAll() {
        List<DownloadInfo> cancels = new ArrayList<DownloadInfo>();
        // An entry whose live handler has reached SUCCESS is neither cancelled nor saved. Entries
        // with no handler or an already cancelled one are marked CANCELLED without a cancel call.
        for (DownloadInfo downloadInfo : downloadList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null && !handler.isCancelled()) {
                if (handler.getState() != HttpHandler.State.SUCCESS) {
                    handler.cancel();
                    downloadInfo.setState(HttpHandler.State.CANCELLED);
                    cancels.add(downloadInfo);
                }
            } else {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
                cancels.add(downloadInfo);
            }
        }
        try {
            // The list is cleared only if the batch save succeeds. On DbException every entry
            // stays in the list, with the cancelled ones already marked CANCELLED.
            downloadDao.saveOrUpdateAll(cancels);
            downloadList.clear();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    /**
     * No range check is made; the value goes to configRequestThreadPoolSize on the next start or
     * resume.
     */
    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }
}
