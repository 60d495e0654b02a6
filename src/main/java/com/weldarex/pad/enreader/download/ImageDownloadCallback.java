/*
 * Completes one image download for ImageDownloader. On success it strips the temporary suffix and
 * shows the image in the target view. On failure it restarts the matching queued item while that
 * item has failed fewer than four times, and otherwise clears the view's tag.
 */
package com.weldarex.pad.enreader.download;

import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldarex.pad.enreader.util.BitmapHelper;

import java.io.File;

/**  
 *建立图片下载线程的回调
 */ 
class ImageDownloadCallback extends RequestCallBack<File> {

	/** ImageDownloader */ 
	final ImageDownloader manager;
	private final ImageView view;
	private final long id;

	ImageDownloadCallback(ImageDownloader imageDownloader, ImageView view,
			long id) { 
		this.manager = imageDownloader;
		this.view = view;
		this.id = id;
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		 
		// 去除文件名后缀"_temp"
		File tempFile = responseInfo.result;
		String absolutePath = tempFile.getAbsolutePath().replace("_temp", "");
		File file = new File(absolutePath);
		tempFile.renameTo(file);
		if (view != null) {
			BitmapHelper.display(manager.context, view, id);
			// The tag marks the id shown, letting ImageDownloader.load skip repeat requests for
			// the same view and id.
			view.setTag(id);
		}
	}
 
	@Override
	public void onFailure(HttpException error, final String msg) {
		for (DownloadInfo info : manager.downloadInfos) {
			// msg is parsed as the item's id; a non-numeric value throws NumberFormatException.
			if (info.getId() != Long.parseLong(msg)) {
				continue;
			}
			// 判断此下载项有没有重试的需要
			if (info.getFailureCount() < 4) {
				manager.executor.startDownload(info, this);
				System.out.println("重试下载img=" + info.getId() + "  第"
						+ info.getFailureCount() + "次");
				break;
			}
			if (view != null) {
				view.setTag(null);
			}
		}
	}

}
