package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi;
import com.weldarex.pad.enreader.network.ResponseBean;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class ValidateCodeHandler implements AbstractRequestService.RequestProcessor {

	private static final String validateKey = "VALIDATE_KEY";
	
	/**
	 * Fixed id 14. The code is stored under validateKey, the same key read back in process().
	 */
	public static Request newRequest(String code) {
		Request request = new Request(14);
		request.setMemoryCacheEnabled(false);
		request.put(validateKey, code);
		return request;
	}

	/**
	 * The request id is not checked. The stored value is cast to String and sent as the new phone
	 * number.
	 */
	@Override
	public Bundle process(Context context, Request request) throws HttpException,
			ResponseBean {
		String code = (String) request.getSerializable(validateKey);
		return ApiCall.toBundle(UserApi.updatePhone(context, code));
	}

}
