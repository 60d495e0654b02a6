/*
 * Fetches the list of recharge packages from PurchaseApi.getRechargePackages. The request carries
 * no parameters.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.PurchaseApi;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class RechargePackagesHandler implements AbstractRequestService.RequestProcessor {

	/**
	 * Fixed id 18. Unlike most builders here, it leaves the memory cache setting at its default.
	 */
	public static Request newRequest() {
		return new Request(18);
	}

	/**
	 * Ignores the request's contents and always fetches the recharge packages.
	 */
	@Override
	public Bundle process(Context context, Request request) throws HttpException {
		return ApiCall.toBundle(PurchaseApi.getRechargePackages(context));
	}
}
