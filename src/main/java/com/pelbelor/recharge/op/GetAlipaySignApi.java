/*
 * Requests an Alipay signature for one channel and product. The two ids and op pay.getalipaysign
 * go into a map sent with AppConfig.BASE_URL, and AlipayType gives the result type. invoke unpacks
 * positional args and wraps the returned api in a Bundle.
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.AlipayEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;

import zhl.common.datadroid.base.ApiCall;

public class GetAlipaySignApi extends ApiCall {
	/** 获取支付宝签名
	 * @param context
	 * @param channel_id
	 * @param product_id
	 * @return
	 * @throws HttpException
	 */
	public static RechargeApi<AlipayEntity> requestAlipaySign(Context context,int channel_id,int product_id) throws HttpException{
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("channel_id", channel_id);
		param.put("product_id", product_id);
		param.put("op", "pay.getalipaysign");
		AlipayType type = new AlipayType();
		RechargeApi<AlipayEntity> api = new RechargeApi<AlipayEntity>(type);
		api.request(context, param, AppConfig.BASE_URL);
		return api;
	}

	@Override
	public Bundle invoke(Context context, Serializable... args) throws HttpException {
		// args[0] is the channel id and args[1] the product id, both boxed Integers; a missing,
		// null or non-Integer argument throws here before any request.
		return toBundle(requestAlipaySign(context,(Integer)args[0],(Integer)args[1]));
	}

}
