/*
 * Runs ApkUpdateService.checkApkUpdate as a Runnable, logging an UpdateException instead of
 * letting it escape.
 */
package com.weldarex.pad.enreader.service;

class ApkUpdateRunnable implements Runnable {
	final ApkUpdateService apkUpdateService;

	ApkUpdateRunnable(ApkUpdateService apkUpdateService) {
		this.apkUpdateService = apkUpdateService;
	}

	@Override
	public void run() {
		try {
			apkUpdateService.checkApkUpdate();
		} catch (UpdateException e) {
			e.logError();
		}
	}
}
