package com.pelbelor.recharge.activity;

import android.view.View;

import com.pelbelor.recharge.Entity.RechargeGiveEntity;

import zhl.common.datadroid.base.RequestFactory;

/**
 * Sends request -99999999 with the tapped entity's id.
 */
class GiveClickListener implements View.OnClickListener {
	
	
	GiveClickListener(RechargeGiveActivity.GiveAdapter adapter,RechargeGiveEntity entity){
		this.adapter = adapter;
		this.giveEntity = entity;
	}
	final RechargeGiveActivity.GiveAdapter adapter;
	private final RechargeGiveEntity giveEntity;
	@Override
	public void onClick(View view) {
		adapter.activity.sendRequest(RequestFactory
				.createRequest(-99999999,
						giveEntity.getId()), adapter.activity);
	}

}
