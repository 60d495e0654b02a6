package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.PurchaseApi;
import com.weldarex.pad.enreader.network.ResultBundles;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.a_2;

public class OrderListHandler implements a_2.b_2{

	/**
	 * Fixed id 18 with no payload.
	 */
	public static Request newRequest() {
		return new Request(18);
	}

	/**
	 * Ignores the request's contents and always fetches the sign info.
	 */
	@Override
	public Bundle a(Context context, Request request) throws HttpException {
		return ResultBundles.toBundle(PurchaseApi.getSignInfo(context));
	}
}
