package com.pelbelor.recharge.view;

import android.os.Handler;
import android.os.Message;

/**
 * Sent a while after onLoadFinished: ends the loading state and scrolls the foot away.
 */
class LoadDoneHandler extends Handler {
	private final PullToRefreshLayout layout;

	LoadDoneHandler(PullToRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		layout.setState(0);
		layout.startAutoScroll();
	}
}
