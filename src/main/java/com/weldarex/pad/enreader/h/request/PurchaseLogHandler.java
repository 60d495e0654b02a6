/*
 * Pages through purchase records. newRequest packs the record type, the anchor add_time, the page
 * size and the direction flag. process() picks the consumption or recharge API from the record
 * type.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.PurchaseApi;
import com.weldarex.pad.enreader.entity.PurchaseLogEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.util.List;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class PurchaseLogHandler implements AbstractRequestService.RequestProcessor {

	private static final String typeKey = "TYPE";
	private static final String addTimeKey = "ADD_TIME";
	private static final String pageSizeKey = "PAGE_SIZE";
	private static final String upDownKey = "UP_DOWN";

	/**
	 * Fixed id 17. All four ints are stored under separate keys and read back with getInt in the
	 * same order.
	 */
	public static Request newRequest(int type, int add_time, int pageSize,
			int up_down) {
		Request request = new Request(17);
		request.put(typeKey, type);
		request.put(addTimeKey, add_time);
		request.put(pageSizeKey, pageSize);
		request.put(upDownKey, up_down);
		return request;
	}

	@Override
	public Bundle process(Context context, Request request) throws HttpException, ResponseBean {
		int type = request.getInt(typeKey);
		int addTime = request.getInt(addTimeKey);
		int pageSize = request.getInt(pageSizeKey);
		int upOrDown = request.getInt(upDownKey);
		ApiRequest<List<PurchaseLogEntity>> response = null;
		// 2: consumption records, 1: recharge records
		if (type == 2) {
			response = PurchaseApi.getConsumptionDetails(context, type, addTime,
					pageSize, upOrDown);
		} else if (type == 1) {
			response = PurchaseApi.getRechargeDetails(context, addTime,
					pageSize, upOrDown);
		}
		// When type is neither 1 nor 2, response is still null and is passed to toBundle as is.
		return ApiCall.toBundle(response);
	}

}
