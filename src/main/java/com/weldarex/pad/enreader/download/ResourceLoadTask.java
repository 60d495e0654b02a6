package com.weldarex.pad.enreader.download;

class ResourceLoadTask implements Runnable { 
	final BookDownloader downloader;
	private final android.support.v4.app.FragmentActivity context;

	ResourceLoadTask(BookDownloader downloader, android.support.v4.app.FragmentActivity context) {
		this.downloader = downloader;
		this.context = context;
	}

	@Override
	public void run() {
		// Runs on its own thread from start; the loading indicator is dismissed after setup.
		downloader.prepareDownloads(downloader.downloadQueue);
		zhl.common.ui.LoadingHelper.dismiss(context);
	}
}
