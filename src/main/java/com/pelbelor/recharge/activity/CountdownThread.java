/*
 * Counts down before the next order-status poll. For pollDelays[retryCount] seconds it sends one
 * what-1 message per second to the status handler, then advances retryCount and queues an
 * order-status request for outTradeNo.
 */
package com.pelbelor.recharge.activity;

import android.os.Message;

import com.pelbelor.recharge.api.ApiKeys;
import com.weldarex.wb.enreader.R;

import zhl.common.datadroid.base.RequestFactory;

class CountdownThread extends Thread {
	
	
	CountdownThread(RechargeCallbackActivity activity){
		this.activity = activity;
	}
	final RechargeCallbackActivity activity;
	public void run() {
		// With a delay of 3, this sends formatted texts for 3 and 2 seconds, then the final string
		// when i is 2. Every message uses what 1, which disables the button.
		for (int i = 0; i < activity.pollDelays[activity.retryCount]; i++) {
			Message msg = new Message();
			msg.what = 1;
			if (i == activity.pollDelays[activity.retryCount] - 1) {
				msg.obj = activity.getString(R.string.recharge_btn_rn);
			} else {
				msg.obj = String
						.format(activity.getString(R.string.recharge_btn_text),
								activity.pollDelays[activity.retryCount] - i);
			}
			
			activity.statusHandler.sendMessage(msg);
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// retryCount rises before the request is queued, so the next countdown reads the following
		// delay.
		activity.retryCount++;
		activity.enqueueRequest(RequestFactory.createRequest(
				ApiKeys.OP_KEY_ORDER_STATUS, activity.outTradeNo),
				activity);
	}

	

}
