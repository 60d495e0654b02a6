/*
 * Wraps a caller's RequestCallBack<File> for one DownloadInfo. On each download event it first
 * copies the handler's state into the DownloadInfo. Except on loading, it then writes the record
 * through the shared DownloadDao, and after that it forwards the event to the wrapped callback if
 * one is set. DownloadManager creates one of these for each started or resumed download, so the
 * stored record follows the live request. Database errors are logged and never stop the
 * forwarding.
 */
package com.weldarex.pad.enreader.download;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载回调
 * 
 *
 */
public class DownloadCallBack extends RequestCallBack<File> {
    /**
     * May be null, in which case events are only recorded. It can be replaced through setCallBack,
     * and later events then go to the new callback.
     */
    private RequestCallBack<File> callBack;

    private DownloadDao dao;

    private DownloadInfo downloadInfo;

    private DownloadCallBack() {

    }

    public RequestCallBack<File> getCallBack() {
        return callBack;
    }

    public void setCallBack(RequestCallBack<File> callBack) {
        this.callBack = callBack;
    }

    /**
     * The dao is the DownloadDao singleton, so only the first context ever given to getInstance is
     * used.
     */
    public DownloadCallBack(DownloadInfo downloadInfo,
            RequestCallBack<File> callBack, Context context) {
        this.dao = DownloadDao.getInstance(context);
        this.callBack = callBack;
        this.downloadInfo = downloadInfo;
    }

    /**
     * The user tag lives on the wrapped callback, not on this wrapper. With no wrapped callback,
     * get returns null and set does nothing.
     */
    @Override
    public Object getUserTag() {
        return (callBack == null ? null : callBack.getUserTag());
    }

    @Override
    public void setUserTag(Object userTag) {
        if (callBack != null) {
            callBack.setUserTag(userTag);
        }
    }

    /**
     * onStart, onSuccess and onFailure lock this wrapper; onCancelled and onLoading do not.
     */
    @Override
    public synchronized void onStart() {
        // A null handler leaves the stored state as it was; the record is still saved.
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null) {
            downloadInfo.setState(handler.getState());
        }
        try {
            dao.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (callBack != null) {
            callBack.onStart();
        }
    }

    @Override
    public void onCancelled() {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null) {
            downloadInfo.setState(handler.getState());
        }
        try {
            dao.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (callBack != null) {
            callBack.onCancelled();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null) {
            downloadInfo.setState(handler.getState());
        }
        // Progress is kept in memory only. It reaches the database with the next saved event.
        downloadInfo.setProgress(current);
        if (callBack != null) {
            callBack.onLoading(total, current, isUploading);
        }
    }

    @Override
    public synchronized void onSuccess(ResponseInfo<File> responseInfo) {
        
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null) {
            downloadInfo.setState(handler.getState());
        }
        try {
        	 // The finish time is formatted in the default time zone as yyyy-MM-dd HH:mm:ss after
        	 // a fixed label, and it is saved together with the final state.
        	 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	downloadInfo.setFinishTimeStr("完成时间："+format.format(new Date()));
            dao.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (callBack != null) {
            callBack.onSuccess(responseInfo);
        }
    }

    @Override
    public synchronized void onFailure(HttpException error, String msg) {
        // Each failure adds one, so a count of 2 becomes 3. The count is saved even with no
        // handler, and the state is set to FAILURE rather than read from the handler.
        downloadInfo.setFailureCount(downloadInfo.getFailureCount() + 1);
        if (downloadInfo.getHandler() != null) {
            downloadInfo.setState(HttpHandler.State.FAILURE);
        }
        
        try {
            dao.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (callBack != null) {
            // The msg argument is not passed on. The wrapped callback gets the download id as
            // text, so id 7 gives "7".
            callBack.onFailure(error, downloadInfo.getId() + "");
        }
    }
}
