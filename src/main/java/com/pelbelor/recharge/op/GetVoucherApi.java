/*
 * Claims one voucher by id with op order.getvoucher and reads the reply as ResultEntity. invoke
 * then writes the requested id onto that entity and stores it back before wrapping the api, so the
 * Bundle's result carries which voucher it answers.
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.ResultEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;

import zhl.common.datadroid.base.ApiCall;

public class GetVoucherApi extends ApiCall {
	/**
	 *领取费用券
	 * @param context
	 * @param id
	 */
	public static RechargeApi<ResultEntity> requestVoucher(Context context,int id) throws HttpException{
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("id", id);
		param.put("op", "order.getvoucher");
		VoucherType type = new VoucherType();
		RechargeApi<ResultEntity> api = new RechargeApi<ResultEntity>(type);
		api.request(context, param, AppConfig.BASE_URL);
		return api;
	}

	@Override
	public Bundle invoke(Context context, Serializable... args) throws HttpException {
		int id = (Integer) args[0];
		RechargeApi<ResultEntity> api = requestVoucher(context, id);
		// getData must return an entity here, because setId is called on it directly.
		ResultEntity entity = api.getData();
		entity.setId(id);
		api.setData(entity);
		return toBundle(api);

	}

}
