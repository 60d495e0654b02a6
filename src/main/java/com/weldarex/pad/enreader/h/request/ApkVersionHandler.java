/*
 * Fetches APK version information through ApkApi. newRequest builds the request, and process()
 * maps its type to the API call before wrapping the result with ApiCall.toBundle.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.ApkApi;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.service.AbstractRequestService;

public class ApkVersionHandler implements AbstractRequestService.RequestProcessor {

	/**
	 * The caller picks the id, but process() acts only on 26, so any other id produces a null
	 * Bundle.
	 */
	public static Request newRequest(int requestId) {
		Request request = new Request(requestId);
		request.setMemoryCacheEnabled(false);
		return request;
	}

	@Override
	public Bundle process(Context context, Request request) throws HttpException {
		int id = request.getRequestType();
		Bundle bundle = null;
		// Only case 26 assigns the bundle. Every other type falls through, and the initial null is
		// returned.
		switch (id) {
		case 26:
			bundle = ApiCall.toBundle(ApkApi.getApkVersionInfo(context));
			break;
		}
		return bundle;
	}

}
