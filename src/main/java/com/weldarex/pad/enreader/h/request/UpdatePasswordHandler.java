/*
 * Changes or resets a password through UserApi. Each builder fixes its own id and disables memory
 * caching. Type 12 sends only the new password to updatePassword. Type 29 also sends a
 * MessageValidateEntity to resetPassword.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi;
import com.weldarex.pad.enreader.entity.MessageValidateEntity;
import com.weldarex.pad.enreader.network.ResponseBean;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

/**
 * Serves two ids, 12 and 29, which share passwordKey for the password.
 */
public class UpdatePasswordHandler implements AbstractRequestService.RequestProcessor {

	private static final String passwordKey = "UPDATE_PASSWORD_KEY1";
	private static final String validateEntityKey = "UPDATE_PASSWORD_KEY2";

	/**
	 * Stores only the password, so this request must reach case 12, which never reads
	 * validateEntityKey.
	 */
	public static Request newPasswordRequest(String password) {
		Request request = new Request(12);
		request.setMemoryCacheEnabled(false);
		request.put(passwordKey, password);
		return request;
	}

	/**
	 * Case 29 reads both keys, so the validation entity has to be set here alongside the password.
	 */
	public static Request newPasswordValidateRequest(String password,
			MessageValidateEntity messageValidateEntity) {
		Request request = new Request(29);
		request.setMemoryCacheEnabled(false);
		request.put(passwordKey, password);
		request.put(validateEntityKey, messageValidateEntity);
		return request;
	}

	@Override
	public Bundle process(Context context, Request request)
			throws HttpException, ResponseBean {
		int id = request.getRequestType();
		Bundle bundle = null;
		// Any type other than 12 or 29 returns null. Both cases cast the stored password to
		// String.
		switch (id) {
		case 12:
			String newPassword = (String) request.getSerializable(passwordKey);
			bundle = ApiCall
					.toBundle(UserApi.updatePassword(context, newPassword));
			break;
		case 29:
			String password = (String) request.getSerializable(passwordKey);
			MessageValidateEntity messageValidateEntity = (MessageValidateEntity) request
					.getSerializable(validateEntityKey);
			bundle = ApiCall.toBundle(UserApi.resetPassword(context,
					password, messageValidateEntity));
			break;
		}
		return bundle;
	}

}
