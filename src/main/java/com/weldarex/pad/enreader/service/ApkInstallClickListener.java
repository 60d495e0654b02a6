/*
 * Dialog button handler that starts installing the update package from the fixed apk path, then,
 * for a forced update, shows the download-complete dialog again with the same entity.
 */
package com.weldarex.pad.enreader.service;

import android.content.DialogInterface;

import com.weldarex.pad.enreader.entity.ApkEntity;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.Logger;

class ApkInstallClickListener implements DialogInterface.OnClickListener {

	private final ApkEntity entity;
	private final OverlayActivity callback;
	private final boolean forceUpdate;

	ApkInstallClickListener(OverlayActivity callback, boolean forceUpdate, ApkEntity entity) {
		this.callback = callback;
		this.forceUpdate = forceUpdate;
		this.entity = entity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This path is the same one BookUpdateService.getResourcePath(-1, …) returns.
		String apkFilePath = Logger.getRootPath() + "/xxfz/apk/xxfz_hd.apk";
		Logger.installApk(apkFilePath, callback);
		if (forceUpdate) {
			ApkUpdateService.showDownloadCompleteDialog(entity, callback, forceUpdate);
		}
	}
}
