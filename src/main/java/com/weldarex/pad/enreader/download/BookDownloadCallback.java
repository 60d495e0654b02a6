/*
 * Handles download events for a book's queue of files by writing directly into the
 * BookDownloader's fields. Progress is scaled onto the range above baseProgress, then saved and
 * broadcast. Each finished file is renamed off its temporary name, counted, and dropped from the
 * queue before the next pending item starts. Failures also move on to the next pending item until
 * none is left or 150 retries have been used.
 */
package com.weldarex.pad.enreader.download;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldarex.pad.enreader.event.LoadStateEvent;

import java.io.File;
import java.util.Iterator;

class BookDownloadCallback extends RequestCallBack<File> {

	final BookDownloader downloader;

	BookDownloadCallback(BookDownloader downloader) { 
		this.downloader = downloader;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// Received bytes reset the failure counter, so the 150 limit only counts failures in a
		// row.
		if (current > 0)
			downloader.retryCount = 0;// 正在下载
		long currentDown = downloader.downloadedBytes + current;
		if (downloader.totalSize == 0) 
			downloader.totalSize = total;
		// Example: baseProgress 20 and 500 of 1000 bytes done give 20 + 500*80/1000 = 60.
		int percent = (int) (downloader.baseProgress + currentDown * (float) (100 - downloader.baseProgress)/ (float) downloader.totalSize);// 修正百分比的显示
		// Only rising values are saved and broadcast, so the shown progress never goes back.
		if (percent > downloader.progress) {
			downloader.progress = percent;
			if (downloader.isShiDu)
				downloader.bookState.shiDuDownProgress = downloader.progress;
			else
				downloader.bookState.allDownProgress = downloader.progress;
			downloader.progressDao.saveOrUpdate(downloader.bookState);// 保存进度
			downloader.notifyState(LoadStateEvent.State.LOADING);
		} 
	}

	@Override
	public synchronized void onSuccess(ResponseInfo<File> responseInfo) {
		// 去除文件名后缀"_temp"
		File tempFile = responseInfo.result;
		String absolutePath = tempFile.getAbsolutePath().replace("_temp", "");
		File file = new File(absolutePath);
		tempFile.renameTo(file);
		String fileName = file.getName();
		DownloadInfo dc = downloader.findDownloadInfo(fileName);
		System.out.println("下载完成 " + dc.getId() + " 大小 " + dc.getFileLength());
		downloader.downloadedBytes = downloader.downloadedBytes + dc.getFileLength();
		downloader.downloadInfos.remove(dc);
		// 下一个文件
		dc = downloader.nextPendingInfo();
		// With no pending item left, an empty queue means every file arrived; otherwise the
		// leftover items count as failed.
		if (dc == null) {
			if (downloader.downloadInfos.size() == 0)
				downloader.finishDownload();
			else
				downloader.markFailed();// 下载失败
		} else
			downloader.mDownloadManager.startDownload(dc, downloader.callBack);
	}

	@Override
	public void onFailure(HttpException error, final String msg) {
		DownloadInfo dc = null;
		for (Iterator<DownloadInfo> it = downloader.downloadInfos.iterator(); it.hasNext();) {
			DownloadInfo next = it.next();
			// Picks the queued item whose id, as text, equals msg; dc stays null when none
			// matches.
			if (String.valueOf(next.getId())
					.equals(msg)) {
				dc = next;
				break;
			}
		}
		downloader.onInfoFailed(dc);
		dc = downloader.nextPendingInfo();
		if (dc == null || downloader.retryCount == 150)
			downloader.markFailed();// 下载失败
		else {
			downloader.retryCount = downloader.retryCount + 1; 
			downloader.mDownloadManager.startDownload(dc, downloader.callBack);
		}
	}
}
