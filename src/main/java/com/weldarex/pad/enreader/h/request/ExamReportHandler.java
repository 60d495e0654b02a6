package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.ApkApi;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.d_2;
import zhl.common.datadroid.service.a_2;

public class ExamReportHandler implements a_2.b_2{

	/**
	 * Carries only the id. No payload is stored.
	 */
	public static Request newRequest(int requestId) {
		Request request = new Request(requestId);
		request.a(false);
		return request;
	}

	/**
	 * Only id 26 yields a Bundle, which holds the APK version info. Every other id returns null.
	 */
	@Override
	public Bundle a(Context context, Request request) throws HttpException {
		int id = request.a();
		Bundle bundle = null;
		switch (id) {
		case 26:
			bundle = d_2.a(ApkApi.getApkVersionInfo(context));
			break;
		}
		return bundle;
	}

}
