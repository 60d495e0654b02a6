/*
 * Looks up school information for a city and area through SchoolApi.getSchoolInfo. newRequest
 * packs the three lookup values, and process() unpacks them and wraps the API result.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.SchoolApi;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class CityBranchHandler implements AbstractRequestService.RequestProcessor {

	private static final String cityCodeKey = "CITY_CODE";
	private static final String areaCodeKey = "AREA_CODE";
	private static final String branchTypeKey = "BRANCH_TYPE";

	/**
	 * Fixed id 10. Each value goes under its own key, and process() reads them back in the same form:
	 * two strings and an int.
	 */
	public static Request newRequest(String cityCode, String areaCode,
			int type) {
		Request request = new Request(10);
		request.put(cityCodeKey, cityCode);
		request.put(areaCodeKey, areaCode);
		request.put(branchTypeKey, type);
		return request;
	}

	/**
	 * The request type is not checked, so every request reaching this processor is treated as a
	 * school lookup.
	 */
	@Override
	public Bundle process(Context context, Request request)
			throws HttpException {
		String cityCode = request.getString(cityCodeKey);
		String areaCode = request.getString(areaCodeKey);
		int type = request.getInt(branchTypeKey);
		return ApiCall.toBundle(SchoolApi.getSchoolInfo(context,
				cityCode, areaCode, type));
	}

}
