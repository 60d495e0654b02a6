/*
 * Sends a registration application for a UserEntity through UserApi.applyRegister. The entity is
 * stored under registerKey.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi;
import com.weldarex.pad.enreader.entity.UserEntity;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class RegisterHandler implements AbstractRequestService.RequestProcessor {

	private static final String registerKey = "REGISTER_KEY";

	/**
	 * Fixed id 1. The entity is stored without a null check.
	 */
	public static Request newRequest(UserEntity userEntity) {
		Request request = new Request(1);
		request.put(registerKey, userEntity);
		return request;
	}

	/**
	 * The request type is not checked. The stored value must be a UserEntity, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public Bundle process(Context context, Request request)
			throws HttpException {
		UserEntity userEntity = (UserEntity) request.getSerializable(registerKey);
		return ApiCall.toBundle(UserApi.applyRegister(context,
				userEntity));
	}
}
