/*
 * Click handler for one channel row. It opens the product screen from the adapter's activity,
 * passing the bound channel entity as the serializable extra CHANNEL. It holds no state beyond the
 * adapter and channel it was built with.
 */
package com.pelbelor.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbelor.recharge.Entity.ChannelEntity;

class ChannelClickListener implements View.OnClickListener {


	ChannelClickListener(RechargeChannelActivity.ChannelAdapter adapter, ChannelEntity channel) {
		this.adapter = adapter;
		this.channel = channel;
	}

	final RechargeChannelActivity.ChannelAdapter adapter;
	private final ChannelEntity channel;

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.activity, RechargeProductActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CHANNEL", channel);
		intent.putExtras(bundle);
		adapter.activity.startActivity(intent);
	}

}
