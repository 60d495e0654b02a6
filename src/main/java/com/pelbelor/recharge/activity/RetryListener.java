/*
 * Retry click handler for the recharge center. It switches the screen to its loading state through
 * showStatus, then queues an account-info request with the activity as listener.
 */
package com.pelbelor.recharge.activity;

import com.pelbelor.recharge.api.ApiKeys;
import android.view.View;

import zhl.common.datadroid.base.RequestFactory;

class RetryListener implements View.OnClickListener {
	
	
	RetryListener(RechargeCenterActivity activity){
		this.activity = activity;
	}
	final RechargeCenterActivity activity;
	@Override
	public void onClick(View v) {
		activity.showStatus(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,"");
		activity.enqueueRequest(RequestFactory
				.createRequest(ApiKeys.OP_KEY_ACCOUNT_INFO), activity);
	}

}
