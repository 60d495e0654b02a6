/*
 * A single download callback is shared by all of a DownloadDialog's transfers. It writes progress
 * and failure state straight into the dialog's fields and touches the views only while the dialog
 * is active or showing. On each success or failure it takes the next entry from the dialog's queue
 * and starts it.
 */
package com.weldarex.pad.enreader.service;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldarex.pad.enreader.download.DownloadInfo;
import com.weldarex.wb.enreader.R;

import java.io.File;
import java.util.Iterator;

class DownloadDialogCallback extends RequestCallBack<File> {
    final DownloadDialog owner;

    DownloadDialogCallback(DownloadDialog dialogcallback) {
        super();
        owner = dialogcallback;
    }

    @Override
    public void onCancelled() {
        if (owner.active && owner.dialog.isShowing()) {
            owner.pauseButton.setText(owner.getResources().getString(
                    R.string.download_resume2));
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Any received bytes reset the dialog's consecutive-retry counter.
        if (current > 0)
            owner.retryCount = 0;
        if (owner.active && owner.dialog.isShowing()) {
            // Progress is the bytes of finished files plus this transfer's bytes; e.g. 4 MB done
            // plus 1 MB current, out of 10 MB total, gives 50.
            long lastCurrent = owner.finishedLength + current;
            // A zero total falls back to the size reported for this transfer.
            if (owner.totalLength == 0) {
                owner.totalLength = total;
            }
            float preProgress = (float) lastCurrent * 100 / owner.totalLength;
            if (preProgress > owner.progressBar.getProgress()) { // 只有有增长才更新界面
                owner.progressBar.setProgress((int) preProgress);
                owner.progressText = String.format(owner.progressFormat,
                        lastCurrent / (1024 * 1024f), owner.totalLength
                                / (1024 * 1024f));
                owner.tipText.setText(owner.progressText);
                // 下载进行中按钮显示暂停
                owner.pauseButton.setText(owner.getResources().getString(
                        R.string.download_stop2));
            }
        }
    }

    @Override
    public synchronized void onSuccess(ResponseInfo<File> responseinfo) {
        File tempFile = responseinfo.result;
        // The completed file is renamed without its "_temp" marker and then looked up in the queue
        // by that name.
        File f = new File(tempFile.getAbsolutePath().replace("_temp", ""));
        tempFile.renameTo(f);
        String fname = f.getName();
        DownloadInfo finished = owner.findByFileName(fname);
        System.out.println("下载完成 " + finished.getId() + " 大小 "
                + finished.getFileLength());
        owner.finishedLength = owner.finishedLength + finished.getFileLength();

        owner.downloadList.remove(finished); // 从列表移除本次完成的文件
        // Each success starts one replacement transfer; when none is pending, only the completion
        // that empties the queue ends the dialog.
        DownloadInfo next = owner.findNextPending();
        if (next == null) {// 没有待下载的任务
            if (owner.downloadList.size() == 0) { // 确定是最后一个线程完成
                owner.onAllFinished();
            }
        } else {
            owner.downloader.startDownload(next, owner.downloadCallback);
        }
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        // 下载出错，将文件移到队尾，方便继续
        DownloadInfo failed;
        // msg is compared with the entry id as text; the matching entry gets its failure count
        // raised and moves to the back.
        Iterator<DownloadInfo> it = owner.downloadList.iterator();
        while (it.hasNext()) {
            failed = it.next();
            if ((failed.getId() + "").equals(msg)) {
                owner.moveToEnd(failed);
                break;
            }
        }

        DownloadInfo nextInfo = owner.findNextPending();
        boolean retry = true;
        if (nextInfo != null) {
            // retryCount counts consecutive failures and is reset by any progress in onLoading, so
            // 150 failures in a row with no bytes received stop retrying.
            if (owner.retryCount == 150) {// 重试达到最大次数不再重试
                retry = false;
            }
        } else {// 没有可下载的任务，不再重试
            retry = false;
        }
        if (retry) {
            owner.retryCount++;
            owner.downloader.startDownload(nextInfo, owner.downloadCallback);
        } else {
            // 重试次数达到上限或没有可重试的任务
            owner.downloadFailed = true;
            // onCreateDialog reapplies these labels from downloadFailed if the dialog is
            // recreated.
            if (owner.active || owner.dialog.isShowing()) {
                owner.pauseButton.setText(owner.getResources().getString(
                        R.string.download_retry2));
                owner.tipText.setText("下载失败，请重试");
            }
        }
    }

    @Override
    public void onStart() {
        if (owner.active && !owner.dialog.isShowing()) {
        }
    }
}
