/*
 * Applies each line limit posted by the animation threads on the UI thread, where createHandler
 * builds it during pre-draw, then marks the state collapsed or expanded when an end value arrives.
 */
package com.weldarex.pad.enreader.ui;

import android.os.Handler;
import android.os.Message;

class ExpendHandler extends Handler {
	final ExpendTextView view;

	ExpendHandler(ExpendTextView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int maxlines = msg.what;
		view.setMaxLines(maxlines);
		view.postInvalidate();
		if (maxlines == ExpendTextView.collapsedLines) {
			view.expandState = 1;
			view.clickView.setSelected(false);
		} else if (maxlines == view.totalLines) {
			view.expandState = 2;
			view.clickView.setSelected(true);
		}
	}

}
