package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.PurchaseApi;
import com.weldarex.pad.enreader.network.ResponseBean;
import com.weldarex.pad.enreader.network.ResultBundles;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.a_2;

public class ChargeHandler implements a_2.b_2{

	/**
	 * Fixed id 25. The amount travels under the literal key "chargeMoney".
	 */
	public static Request newRequest(int chargeMoney) {
		Request request = new Request(25);
		request.a("chargeMoney", chargeMoney);
		return request;
	}

	/**
	 * The local outTradeNo holds that charge amount, which is passed to the recharge-package
	 * query.
	 */
	@Override
	public Bundle a(Context context, Request request)
			throws HttpException, ResponseBean {
		int outTradeNo = request.j("chargeMoney");
		return ResultBundles.toBundle(PurchaseApi.getRechargePackages(context,
				outTradeNo));
	}

}
