package com.pelbelor.recharge.view;

import android.os.Handler;

/**
 * Sends a tick to the layout's handler every period milliseconds while started; each tick moves
 * the pulled layout one step back (see RefreshHandler).
 */
class AutoScroller implements Runnable {
	private final Handler handler;
	private int period;
	private boolean running = false;

	AutoScroller(PullToRefreshLayout layout, Handler handler) {
		this.handler = handler;
	}

	void start(int period) {
		stop();
		this.period = period;
		running = true;
		handler.postDelayed(this, period);
	}

	void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (running) {
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, period);
		}
	}
}
