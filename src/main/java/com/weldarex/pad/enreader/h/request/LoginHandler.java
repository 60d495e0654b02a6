package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.network.ResultBundles;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.a_2;

public class LoginHandler implements a_2.b_2{

	private static final String loginUserKey = "LOGIN_KEY1";
	private static final String loginRememberKey = "LOGIN_KEY2";

	/**
	 * Fixed id 5. The user and the remember flag go under separate keys.
	 */
	public static Request newRequest(UserEntity user, boolean remeber) {
		Request request = new Request(5);
		request.a(loginUserKey, user);
		request.a(loginRememberKey, remeber);
		return request;
	}

	/**
	 * The stored user must carry user_name and password, since both are read directly. A new
	 * ApiRequest is created for every login.
	 */
	@Override
	public Bundle a(Context context, Request request) throws HttpException{
		UserEntity userEntity = (UserEntity) request.u(loginUserKey);
		boolean remember = request.b(loginRememberKey);
		return ResultBundles.toBundle(OwnApplication.login(context, userEntity.user_name, userEntity.password, new ApiRequest(), remember));
	}

}
