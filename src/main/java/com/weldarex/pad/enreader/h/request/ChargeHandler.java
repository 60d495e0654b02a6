/*
 * Requests payment sign info for a recharge amount. The amount rides in the request under the
 * literal key "chargeMoney", and process() forwards it to PurchaseApi.getSignInfo.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.PurchaseApi;
import com.weldarex.pad.enreader.network.ResponseBean;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class ChargeHandler implements AbstractRequestService.RequestProcessor {

	/**
	 * Fixed id 25. The inline key string must stay identical to the one read in process().
	 */
	public static Request newRequest(int chargeMoney) {
		Request request = new Request(25);
		request.put("chargeMoney", chargeMoney);
		return request;
	}

	/**
	 * The charge amount is passed to the sign-info query.
	 */
	@Override
	public Bundle process(Context context, Request request)
			throws HttpException, ResponseBean {
		int chargeMoney = request.getInt("chargeMoney");
		return ApiCall.toBundle(PurchaseApi.getSignInfo(context,
				chargeMoney));
	}

}
