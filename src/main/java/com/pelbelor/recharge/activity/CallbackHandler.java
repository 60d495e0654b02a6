/*
 * Updates the callback activity's search button from messages: what 1 sets the text and disables
 * the button, what 2 sets it and re-enables it, and other codes are ignored.
 */
package com.pelbelor.recharge.activity;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
	CallbackHandler(RechargeCallbackActivity activity) {
		this.activity = activity;
	}

	final RechargeCallbackActivity activity;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1) {
			activity.searchButton.setText(msg.obj.toString());
			activity.searchButton.setEnabled(false);
		} else if (msg.what == 2) {
			activity.searchButton.setText(msg.obj.toString());
			activity.searchButton.setEnabled(true);
		}
	}

}
