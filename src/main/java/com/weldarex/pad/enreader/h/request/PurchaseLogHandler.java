package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.PurchaseApi;
import com.weldarex.pad.enreader.entity.PurchaseLogEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.network.ResponseBean;
import com.weldarex.pad.enreader.network.ResultBundles;

import java.util.List;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.a_2;

public class PurchaseLogHandler implements a_2.b_2{

	private static final String typeKey = "TYPE";
	private static final String addTimeKey = "ADD_TIME";
	private static final String pageSizeKey = "PAGE_SIZE";
	private static final String upDownKey = "UP_DOWN";

	/**
	 * Fixed id 17. All four values are stored as ints under separate keys.
	 */
	public static Request newRequest(int type, int add_time, int pageSize,
			int up_down) {
		Request request = new Request(17);
		request.a(typeKey, type);
		request.a(addTimeKey, add_time);
		request.a(pageSizeKey, pageSize);
		request.a(upDownKey, up_down);
		return request;
	}

	/**
	 * Only types 1 and 2 issue a query. Any other type leaves response null, and that null is
	 * passed to toBundle.
	 */
	@Override
	public Bundle a(Context context, Request request) throws HttpException, ResponseBean {
		int type = request.j(typeKey);
		int addTime = request.j(addTimeKey);
		int pageSize = request.j(pageSizeKey);
		int upOrDown = request.j(upDownKey);
		ApiRequest<List<PurchaseLogEntity>> response = null;
		// 2: consumption records, 1: recharge records
		if (type == 2) {
			response = PurchaseApi.getConsumptionDetails(context, addTime,
					pageSize, upOrDown);
		} else if (type == 1) {
			// The type is passed through here and is always 1 at this point.
			response = PurchaseApi.getRechargeDetails(context, type, addTime,
					pageSize, upOrDown);
		}
		return ResultBundles.toBundle(response);
	}

}
