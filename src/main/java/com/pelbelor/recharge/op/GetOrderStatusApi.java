/*
 * Asks for the status of one order by its internal order number. The number is sent with op
 * order.getorderstatus to AppConfig.BASE_URL, and the reply is parsed as OrderStatusEntity. invoke
 * takes the number as its first argument.
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.entity.OrderStatusEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;

import zhl.common.datadroid.base.ApiCall;

public class GetOrderStatusApi extends ApiCall {
	/**
	 *获取订单状态
	 * @param context
	 * @param internaL_orderNo
	 */
	public static RechargeApi<OrderStatusEntity> requestOrderStatus(Context context,String internaL_orderNo) throws HttpException{
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("internal_order_no", internaL_orderNo);
		param.put("op", "order.getorderstatus");
		OrderStatusType type = new OrderStatusType();
		RechargeApi<OrderStatusEntity> api = new RechargeApi<OrderStatusEntity>(type);
		api.request(context, param, AppConfig.BASE_URL);
		return api;
	}

	@Override
	public Bundle invoke(Context context, Serializable... args) throws HttpException {
		// args[0] must be a String or null; a null is put into the map unchanged as
		// internal_order_no.
		return toBundle(requestOrderStatus(context, (String) args[0]));
	}

}
