/*
 * A download callback is shared by all transfers of a ResourceUpdater, which runs them one after
 * another. Progress and outcomes are reported only through the updater's notification. Each
 * success or failure starts the next pending entry, and the success that empties the queue
 * triggers onAllFinished.
 */
package com.weldarex.pad.enreader.service;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldarex.pad.enreader.download.DownloadInfo;

import java.io.File;
import java.util.Iterator;

class ResourceUpdateCallback extends RequestCallBack<File> {
    final ResourceUpdater owner;

    ResourceUpdateCallback(ResourceUpdater updater) {
        super();
        owner = updater;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Percent uses integer division and is shown only when it rises; e.g. 3 MB done plus 2 MB
        // current, out of 10 MB total, gives 50, and is skipped if lastPercent is already 50.
        long lastCurrent = owner.finishedLength + current;
        int preProgress = (int) (lastCurrent * 100 / owner.totalLength);
        if (preProgress > owner.lastPercent) {
            owner.lastPercent = preProgress;
            String progressText = String.format(owner.progressFormat,
                    lastCurrent / (1024 * 1024f), owner.totalLength
                            / (1024 * 1024f));
            owner.showNotification(progressText);
        }
    }

    @Override
    public synchronized void onSuccess(ResponseInfo<File> responseInfo) {
        File tempFile = responseInfo.result;
        // The finished file drops its "_temp" marker and is matched back to its queue entry by
        // that name.
        File f = new File(tempFile.getAbsolutePath().replace("_temp", ""));
        tempFile.renameTo(f);
        String fname = f.getName();
        DownloadInfo finished = owner.findByFileName(fname);
        System.out.println("下载完成 " + finished.getId() + " 大小 "
                + finished.getFileLength());
        owner.finishedLength = owner.finishedLength
                + finished.getFileLength();

        owner.downloadList.remove(finished); // 从列表移除本次完成的文件
        DownloadInfo next = owner.findNextPending();
        if (next == null) {// 没有待下载的任务
            if (owner.downloadList.size() == 0) { // 确定是最后一个线程完成
                owner.onAllFinished();
            } else { // 剩下的文件都已达到失败次数上限
                owner.showNotification("资源更新失败，请检查您的网络");
            }
        } else {
            owner.downloader.startDownload(next, owner.callback);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // 下载出错，将文件移到队尾，方便继续
        DownloadInfo failed = null;
        Iterator<DownloadInfo> it = owner.downloadList.iterator();
        while (it.hasNext()) {
            failed = it.next();
            // msg is compared with the entry id as text; a match gets its failure count raised and
            // moves to the back of the queue.
            if ((failed.getId() + "").equals(msg)) {
                owner.moveToEnd(failed);
                break;
            }
        }

        DownloadInfo nextInfo = owner.findNextPending();
        boolean retry = true;
        if (nextInfo != null) {
            // Neither this callback nor ResourceUpdater resets retryCount, so 150 retries over the
            // whole update end it with a failure notice.
            if (owner.retryCount == 150) {// 重试达到最大次数不再重试
                retry = false;
            }
        } else {// 没有可下载的任务，不再重试
            retry = false;
        }
        if (retry) {
            owner.retryCount++;
            owner.downloader.startDownload(nextInfo, owner.callback);
        } else {
            // 重试次数达到上限或没有可重试的任务
            owner.showNotification("资源更新失败，请检查您的网络");
        }
    }
}
