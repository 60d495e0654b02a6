/*
 * Loads images by id into ImageViews, using a file already on disk and otherwise queuing one
 * download per id through a shared DownloadManager. Each view's tag holds the id it last
 * displayed, so a repeat load of that id into that view does nothing. An id already queued is not
 * queued again unless it has failed four or more times. release cancels every download and drops
 * the singleton.
 */
package com.weldarex.pad.enreader.download;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.util.BitmapHelper;

import java.io.File;
import java.util.List;

/**
 * 图片下载器
 * 
 */
public class ImageDownloader {

	Context context;

	private static ImageDownloader instance;

	DownloadManager executor = null;
	List<DownloadInfo> downloadInfos = new DownloadInfoList(this);

	private ImageDownloader(Context context) {
		super();
		executor = DownloadExecutorFactory.getManager(context);
		this.context = context;
	}

	/**
	 * Lazily creates the shared instance; the context from the first call is the one kept.
	 */
	public static ImageDownloader getInstance(Context context) {
		if (instance == null)
			instance = new ImageDownloader(context);
		return instance;
	}
 
	/**
	 * 加载图片，本地不存在时先下载
	 */
	public void load(ImageView view, long downloadId, String url) {

		if (view != null) {
			if (view.getTag() != null) {
				try {
					// A tag that is not a Long makes the cast throw; the trace is printed and
					// loading goes on.
					if (((Long) view.getTag()).longValue() == downloadId) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		File f = new File(AppConfig.getBookFilePath(downloadId));
		if (!(f.isFile() && f.exists())) {
			startDownload(view, downloadId, url);
		} else if (view != null) {
			BitmapHelper.display(context, view, downloadId);
			view.setTag(downloadId);
		}
	}

	private void startDownload(ImageView view, long id, String url) {
		// 判断资源是否已经在任务序列中
		for (DownloadInfo info : downloadInfos) {
			if (info.getId() != id) {
				continue;
			}
			// 在任务序列中则直接返回（除非该资源4次以上失败）
			if (info.getState() != HttpHandler.State.FAILURE || info.getFailureCount() < 4) {
				return;
			}
			// 从任务序列中去除失败的资源（这样才可以重新加入下载序列）
			downloadInfos.remove(info);
			break;
		}
		DownloadInfo dc = new DownloadInfo();
		dc.setId(id);
		dc.setDownloadUrl(url);
		dc.setFileName(id + "");// 以id为名
		dc.setFileSavePath(AppConfig
				.getBookFilePath(id));
		dc.setAutoRename(false);// 自动重命名
		dc.setAutoResume(false);
		downloadInfos.add(dc);
		executor.startDownload(dc, createCallback(view, id));
	}

	private RequestCallBack<File> createCallback(ImageView view, long id) {
		return new ImageDownloadCallback(this, view, id);
	}

	/**
	 * 释放
	 */
	public static void release() {
		if (instance != null) {
			if (instance.executor != null)
				instance.executor.cancelAll();
			instance = null;
		}
	}
}
