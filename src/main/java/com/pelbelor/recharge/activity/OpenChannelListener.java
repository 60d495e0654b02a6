/*
 * Click handler that opens the channel list screen from the recharge center activity, passing no
 * extras.
 */
package com.pelbelor.recharge.activity;

import android.content.Intent;
import android.view.View;

class OpenChannelListener implements View.OnClickListener {
	
	
	OpenChannelListener(RechargeCenterActivity activity){
		this.activity = activity;
	}
	final RechargeCenterActivity activity;
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, RechargeChannelActivity.class);
		activity.startActivity(intent);
	}

}
