package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.SchoolApi;
import com.weldarex.pad.enreader.network.ResultBundles;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.a_2;

public class CityBranchHandler implements a_2.b_2 {

	private static final String cityCodeKey = "CITY_CODE";
	private static final String areaCodeKey = "AREA_CODE";
	private static final String branchTypeKey = "BRANCH_TYPE";

	/**
	 * Fixed id 10. Each value goes under its own key, and a() reads them back in the same form:
	 * two strings and an int.
	 */
	public static Request newRequest(String cityCode, String areaCode,
			int type) {
		Request request = new Request(10);
		request.a(cityCodeKey, cityCode);
		request.a(areaCodeKey, areaCode);
		request.a(branchTypeKey, type);
		return request;
	}

	/**
	 * The request id is not checked. The codes and type go straight to the school lookup.
	 */
	@Override
	public Bundle a(Context context, Request request)
			throws HttpException {
		String cityCode = request.r(cityCodeKey);
		String areaCode = request.r(areaCodeKey);
		int type = request.j(branchTypeKey);
		return ResultBundles.toBundle(SchoolApi.getSchoolInfo(context,
				cityCode, areaCode, type));
	}

}
