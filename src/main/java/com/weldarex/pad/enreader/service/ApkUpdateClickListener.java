/*
 * Dialog button handler that turns the update entity into download entries via
 * ApkUpdateService.buildDownloadInfo and shows a DownloadDialog for them on the given activity.
 */
package com.weldarex.pad.enreader.service;

import android.content.DialogInterface;

import com.weldarex.pad.enreader.download.DownloadInfo;
import com.weldarex.pad.enreader.entity.ApkEntity;
import zhl.common.ui.OverlayActivity;

import java.util.List;

class ApkUpdateClickListener implements DialogInterface.OnClickListener {
	private final ApkEntity entity;
	private final OverlayActivity callback;

	ApkUpdateClickListener(ApkEntity entity, OverlayActivity callback) {
		this.entity = entity;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		List<DownloadInfo> info = ApkUpdateService.buildDownloadInfo(entity);
		DownloadDialog
				.getInstance(info, false).show(callback);
	}
}
