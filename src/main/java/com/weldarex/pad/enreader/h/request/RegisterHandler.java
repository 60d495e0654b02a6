package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi2;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.ResultBundles;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.a_2;

public class RegisterHandler implements a_2.b_2 {

	private static final String registerKey = "REGISTER_KEY";

	/**
	 * Fixed id 1. The user entity goes under registerKey.
	 */
	public static Request newRequest(UserEntity userEntity) {
		Request request = new Request(1);
		request.a(registerKey, userEntity);
		return request;
	}

	/**
	 * The request id is not checked. Whatever is stored under registerKey is cast to UserEntity
	 * and submitted.
	 */
	@Override
	public Bundle a(Context context, Request request)
			throws HttpException {
		UserEntity userEntity = (UserEntity) request.u(registerKey);
		return ResultBundles.toBundle(UserApi2.applyRegister(context,
				userEntity));
	}
}
