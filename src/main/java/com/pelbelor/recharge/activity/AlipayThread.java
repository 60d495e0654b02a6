/*
 * Runs an Alipay SDK payment off the UI thread, using the entity's sign string. It passes the raw
 * result string to the activity's payResultHandler as a what-1 message; any exception is only
 * printed.
 */
package com.pelbelor.recharge.activity;

import android.os.Message;

import com.alipay.android.app.sdk.AliPay;
import com.pelbelor.recharge.Entity.AlipayEntity;

class AlipayThread extends Thread {
	
	
	AlipayThread(RechargeProductActivity activity,AlipayEntity payEntity){
		this.activity = activity;
		this.payEntity = payEntity;
	}
	final RechargeProductActivity activity;
	private final AlipayEntity payEntity;
	@Override
	public void run() {
		try {
			AliPay alipay = new AliPay(activity,
					activity.payResultHandler);

			String result = alipay.pay(payEntity.getSign());

			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			activity.payResultHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
