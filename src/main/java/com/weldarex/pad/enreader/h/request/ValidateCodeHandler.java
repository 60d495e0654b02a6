package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi2;
import com.weldarex.pad.enreader.network.ResponseBean;
import com.weldarex.pad.enreader.network.ResultBundles;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.a_2;

public class ValidateCodeHandler implements a_2.b_2{

	private static final String validateKey = "VALIDATE_KEY";
	
	/**
	 * Fixed id 14. The code is stored under validateKey, the same key read back in a().
	 */
	public static Request newRequest(String code) {
		Request request = new Request(14);
		request.a(false);
		request.a(validateKey, code);
		return request;
	}

	/**
	 * The request id is not checked. The stored value is cast to String and sent for verification.
	 */
	@Override
	public Bundle a(Context context, Request request) throws HttpException,
			ResponseBean {
		String code = (String) request.u(validateKey);
		return ResultBundles.toBundle(UserApi2.verifyPassword(context, code));
	}

}
