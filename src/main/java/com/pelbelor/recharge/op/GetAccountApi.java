/*
 * Requests the account's pay information. A parameter map naming the operation user.getpayinfo
 * goes with AppConfig.BASE_URL to a RechargeApi typed by AccountInfoType, and that api object is
 * returned carrying the result. invoke is the ApiCall entry point and wraps that result with
 * toBundle.
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.AcountInfoEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;

import zhl.common.datadroid.base.ApiCall;

public class GetAccountApi extends ApiCall {

	/**
	 * 获取账户
	 * @param context
	 * @return
	 * @throws com.lidroid.xutils.exception.HttpException
	 */
	public static RechargeApi<AcountInfoEntity> requestAccountInfo(Context context) throws HttpException{

		HashMap<String,Object> param = new HashMap<String,Object>();
		// op is the only parameter sent, so no account id is passed by this code.
		param.put("op", "user.getpayinfo");
		AccountInfoType type = new AccountInfoType();
		RechargeApi<AcountInfoEntity> api = new RechargeApi<AcountInfoEntity>(type);
		api.request(context, param, AppConfig.BASE_URL);
		return api;

	}

	@Override
	public Bundle invoke(Context context, Serializable... args) throws HttpException {
		// Any args passed to invoke are ignored.
		return toBundle(requestAccountInfo(context));
	}

}
