/*
 * Queue list whose add first prunes items that succeeded or failed four or more times, then
 * appends the new item.
 */
package com.weldarex.pad.enreader.download;

import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;

class DownloadInfoList extends ArrayList {
	final ImageDownloader manager;

	DownloadInfoList(ImageDownloader manager) { 
		this.manager = manager;
	}
 
	@Override
	public boolean add(Object obj) { 
		return addInfo((DownloadInfo)obj);
	}

	// 加入前先移除已成功或失败4次以上的下载项
	public boolean addInfo(DownloadInfo info) {
		for (int i = 0; i < size(); i++) {
			if (((DownloadInfo) get(i)).getState() == HttpHandler.State.SUCCESS)
				remove(i);
			else if (((DownloadInfo) get(i)).getState() == HttpHandler.State.FAILURE
					&& ((DownloadInfo) get(i)).getFailureCount() >= 4) {
				remove(i);
			} else {
				continue;
			}
			// Steps back after a removal so the element shifted into slot i is also checked.
			i--;
		}

		return super.add(info);
	}
}
