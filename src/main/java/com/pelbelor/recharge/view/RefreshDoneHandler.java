package com.pelbelor.recharge.view;

import android.os.Handler;
import android.os.Message;

/**
 * Sent a while after onRefreshFinished or onLoadFinished: ends the refreshing or loading state and
 * scrolls the head or foot away.
 */
class RefreshDoneHandler extends Handler {
	private final PullToRefreshLayout layout;

	RefreshDoneHandler(PullToRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		layout.setState(0);
		layout.startAutoScroll();
	}
}
