/*
 * Logs a user in through OwnApplication.login, using the name and password from a stored
 * UserEntity plus a remember flag. A fresh ApiRequest is created for each call.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.ApiRequest;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class LoginHandler implements AbstractRequestService.RequestProcessor {

	private static final String loginUserKey = "LOGIN_KEY1";
	private static final String loginRememberKey = "LOGIN_KEY2";

	/**
	 * Fixed id 5. Both values are stored unconditionally.
	 */
	public static Request newRequest(UserEntity user, boolean remember) {
		Request request = new Request(5);
		request.put(loginUserKey, user);
		request.put(loginRememberKey, remember);
		return request;
	}

	/**
	 * The user entity must be present. A null entity throws NullPointerException when its
	 * user_name field is read.
	 */
	@Override
	public Bundle process(Context context, Request request) throws HttpException{
		UserEntity userEntity = (UserEntity) request.getSerializable(loginUserKey);
		boolean remember = request.getBoolean(loginRememberKey);
		return ApiCall.toBundle(OwnApplication.login(context, userEntity.user_name, userEntity.password, new ApiRequest(), remember));
	}

}
