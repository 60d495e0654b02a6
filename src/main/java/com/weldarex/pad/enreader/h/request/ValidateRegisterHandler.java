package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi2;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.ResultBundles;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.a_2;

public class ValidateRegisterHandler implements a_2.b_2 {

	private static final String validateKey = "VALIDATE_KEY";

	/**
	 * Fixed id 7. The type picks the update in a(): 1 for user info, 2 for teacher info.
	 */
	public static Request newRequest(UserEntity userEntity,
			int type) {
		Request request = new Request(7);
		request.a(false);
		request.a(validateKey, userEntity);
		request.a("REGISTER_TYPE", type);
		return request;
	}

	/**
	 * Any other type returns a null Bundle without calling UserApi2. This key string matches
	 * ValidateCodeHandler's, but the request ids differ.
	 */
	@Override
	public Bundle a(Context context, Request request)
			throws HttpException {
		UserEntity userEntity = (UserEntity) request.u(validateKey);
		int type = request.j("REGISTER_TYPE");

		if (type == 1) {
			return ResultBundles.toBundle(UserApi2.updateUserInfo(context,
					userEntity));
		} else if (type == 2) {
			return ResultBundles.toBundle(UserApi2.updateTeacherInfo(context,
					userEntity));
		} else {
			return null;
		}
	}
}
