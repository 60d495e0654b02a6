package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi;
import com.weldarex.pad.enreader.entity.UserEntity;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class ValidateRegisterHandler implements AbstractRequestService.RequestProcessor {

	private static final String validateKey = "VALIDATE_KEY";

	/**
	 * Fixed id 7, the registration submit. The type picks it in process(): 1 for a student, 2 for a
	 * teacher.
	 */
	public static Request newRequest(UserEntity userEntity,
			int type) {
		Request request = new Request(7);
		request.setMemoryCacheEnabled(false);
		request.put(validateKey, userEntity);
		request.put("REGISTER_TYPE", type);
		return request;
	}

	/**
	 * Any other type returns a null Bundle without calling UserApi. This key string matches
	 * ValidateCodeHandler's, but the request ids differ.
	 */
	@Override
	public Bundle process(Context context, Request request)
			throws HttpException {
		UserEntity userEntity = (UserEntity) request.getSerializable(validateKey);
		int type = request.getInt("REGISTER_TYPE");

		if (type == 1) {
			return ApiCall.toBundle(UserApi.submitRegister(context,
					userEntity));
		} else if (type == 2) {
			return ApiCall.toBundle(UserApi.submitTeacherRegister(context,
					userEntity));
		} else {
			return null;
		}
	}
}
