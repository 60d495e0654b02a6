/*
 * Serves three gold queries from GoldApi, chosen by request type. Only type 31 reads the stored
 * body.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.GoldApi;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.io.Serializable;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.service.AbstractRequestService;

public class GoldRewardHandler implements AbstractRequestService.RequestProcessor {

	private static final String goldRewardParamKey = "GetGoldRewardOp_PARAM_KEY";
	
	/**
	 * For id 31 the body must be a Long. An Integer throws ClassCastException in process(), and a
	 * null body leaves the key empty so unboxing throws NullPointerException.
	 */
	public static Request newRequest(int requestId, Object body) {
		Request request = new Request(requestId);
		request.setMemoryCacheEnabled(false);
		if (body != null) {
			request.put(goldRewardParamKey, (Serializable) body);
		}
		return request;
	}

	@Override
	public Bundle process(Context context, Request request) throws HttpException,
			ResponseBean {
		int id = request.getRequestType();
		Bundle bundle = null;
		// Types 30 and 32 ignore the body, and any other type returns null.
		switch (id) {
		case 30:
			bundle = ApiCall.toBundle(GoldApi.getGoldList(context));
			break;
		case 31:
			long goldId = (Long) request.getSerializable(goldRewardParamKey);
			bundle = ApiCall.toBundle(GoldApi.getGoldInfo(context, goldId));
			break;
		case 32:
			bundle = ApiCall.toBundle(GoldApi.getUserGoldInfo(context));
			break;
		}
		return bundle;
	}

}
