/*
 * Requests a UnionPay order for a channel and product with op pay.getupmporder. The request goes
 * to AppConfig.BASE_URL and the reply is parsed as UnionPayEntity. invoke passes args[0] as the
 * channel id and args[1] as the product id.
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.UnionPayEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;

import zhl.common.datadroid.base.ApiCall;

public class GetUnionPayOrderApi extends ApiCall {
	/**
	 * 获取银联支付订单
	 * @param context
	 * @param channel_id
	 * @param product_id
	 * @return
	 * @throws com.lidroid.xutils.exception.HttpException
	 */
	public static RechargeApi<UnionPayEntity> requestUnionPayOrder(Context context,int channel_id,int product_id) throws HttpException{

		HashMap<String,Object> param = new HashMap<String,Object>();
		// These puts run in a different order from the Alipay call, but that has no effect, since
		// HashMap keeps no insertion order.
		param.put("product_id", product_id);
		param.put("channel_id", channel_id);
		param.put("op", "pay.getupmporder");
		UnionPayType type = new UnionPayType();
		RechargeApi<UnionPayEntity> api = new RechargeApi<UnionPayEntity>(type);
		api.request(context, param, AppConfig.BASE_URL);
		return api;
	}

	@Override
	public Bundle invoke(Context context, Serializable... args) throws HttpException {
		// Argument order follows the method signature, channel then product, not the order of the
		// puts above.
		return toBundle(requestUnionPayOrder(context, (Integer) args[0], (Integer) args[1]));
	}

}
