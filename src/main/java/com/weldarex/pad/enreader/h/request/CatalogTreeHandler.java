package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.ActivityApi;
import com.weldarex.pad.enreader.network.ResultBundles;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.a_2;

public class CatalogTreeHandler implements a_2.b_2{

	/**
	 * Fixed id 46 with no payload.
	 */
	public static Request newRequest() {
		Request request = new Request(46);
		request.a(false);
		return request;
	}

	/**
	 * Ignores the request's contents and always fetches the share configuration.
	 */
	@Override
	public Bundle a(Context context, Request request) throws HttpException{
		return ResultBundles.toBundle(ActivityApi.getShareConfig(context));
	}

}
