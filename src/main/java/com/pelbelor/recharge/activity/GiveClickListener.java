/*
 * Click handler for one voucher row. It sends a recharge-voucher request carrying the bound
 * entity's id through the adapter's activity, which also receives the result as listener; nothing
 * is changed locally on click.
 */
package com.pelbelor.recharge.activity;

import android.view.View;

import com.pelbelor.recharge.Entity.RechargeGiveEntity;
import com.pelbelor.recharge.api.ApiKeys;

import zhl.common.datadroid.base.RequestFactory;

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
				.createRequest(ApiKeys.OP_KEY_RECHARGE_VOUCHER,
						giveEntity.getId()), adapter.activity);
	}

}
