/*
 * Requests the app's version info, and holds checkLogin, which the other API classes call before
 * their login-bound requests.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.entity.ApkEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.util.HashMap;

public class ApkApi {
	public static ApiRequest<ApkEntity> getApkVersionInfo(Context context) throws HttpException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the op name is sent, and the reply is parsed into ApkEntity through ApkInfoToken.
		params.put("op", "update.getapkversioninfo");
		ApiRequest<ApkEntity> request = new ApiRequest<ApkEntity>(new ApkInfoToken());
		request.requestByServer(context, params);
			return request;
	}

	// Currently performs no check.
	public static void checkLogin(Context context) throws ResponseBean {
	}
}
