/*
 * Builds the account-info request and serves it by calling UserApi.loginByDevice and wrapping the
 * result with ApiCall.toBundle. The request carries no parameters, so the call depends only on the
 * Context.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class AccountInfoHandler implements AbstractRequestService.RequestProcessor {

	/**
	 * Uses the fixed id 6. Nothing is stored in the request.
	 */
	public static Request newRequest() {
		Request request = new Request(6);
		return request;
	}

	/**
	 * Ignores the request's id and contents, so any Request passed here triggers the device login.
	 */
	@Override
	public Bundle process(Context context, Request request) throws HttpException{
		return ApiCall.toBundle(UserApi.loginByDevice(context));
	
	}

}
