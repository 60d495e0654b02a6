/*
 * Builds and serves request type 46. newRequest turns memory caching off, and process wraps
 * ActivityApi.getShareConfig's reply in a Bundle without reading the request.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.ActivityApi;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class ShareConfigHandler implements AbstractRequestService.RequestProcessor {

	/**
	 * Fixed id 46 with no payload.
	 */
	public static Request newRequest() {
		Request request = new Request(46);
		// Caching is off, so each request runs the API call rather than reusing a stored reply.
		request.setMemoryCacheEnabled(false);
		return request;
	}

	/**
	 * Ignores the request's contents and always fetches the share configuration.
	 */
	@Override
	public Bundle process(Context context, Request request) throws HttpException{
		return ApiCall.toBundle(ActivityApi.getShareConfig(context));
	}

}
