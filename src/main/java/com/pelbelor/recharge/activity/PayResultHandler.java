/*
 * Turns the Alipay result string from a what-1 message into a toast. When the first result field
 * is "9000", it also launches the callback screen with a TITLE, the trade number and the total
 * fee; other message codes are ignored.
 */
package com.pelbelor.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelbelor.recharge.pay.alipay.PayResult;

import zhl.common.utils.Logger;

class PayResultHandler extends Handler {
	
	
	PayResultHandler(RechargeProductActivity activity){
		this.activity = activity;
	}
	final RechargeProductActivity activity;
	public void handleMessage(Message msg) { 
		if (msg.what == 1) {
			if(msg != null && msg.obj != null || activity == null){
				// 解析并显示支付结果
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.parse();
				String[] resultInfo = payResult.getResult();
				String resultStatus = payResult.getMessage();
				if(activity != null){
					// The toast prefers the parsed message; when that is null or empty it falls
					// back to the second result field.
					if (resultStatus != null  && !"".equals(resultStatus) ) {
						Logger.showToast(activity, resultStatus);
					} else {
						Logger.showToast(activity, resultInfo[1]);
					}
					// Any other first field stops here, after the toast.
					if ("9000".equals(resultInfo[0])) {
						String outTradNo = payResult.getOutTradeNo();
						String amount = payResult.getTotalFee();
						Intent intent = new Intent();
						intent.setClass(activity,
								RechargeCallbackActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("TITLE", "支付宝");
						bundle.putString("outTradeNo", outTradNo);
						bundle.putString("totalFee", amount);

						intent.putExtras(bundle);
						activity.startActivity(intent);

					} else {
						return;
					}
				}
			}else{
				
				Logger.showToast(activity, "支付失败！");
				return;
			}
		}
	}

}
