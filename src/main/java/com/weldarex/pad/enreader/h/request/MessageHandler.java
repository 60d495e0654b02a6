/*
 * Loads messages by timestamp through MessageApi. Type 42 calls getMessages and type 43 calls
 * getMessageList, both with the stored int.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.MessageApi;
import com.weldarex.pad.enreader.network.ResponseBean;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.service.AbstractRequestService;

public class MessageHandler implements AbstractRequestService.RequestProcessor {

	private static final String messageParamsKey = "MESSAGE_PARAMS";
	
	/**
	 * For both ids the value is a message's add_time, sent as the paging timestamp.
	 */
	public static Request newRequest(int requestId, int timestamp) {
		Request request = new Request(requestId);
		request.setMemoryCacheEnabled(false);
		request.put(messageParamsKey, timestamp);
		return request;
	}

	@Override
	public Bundle process(Context context, Request request)
			throws ResponseBean, HttpException {
		// The stored value is cast to Integer and unboxed. Any type besides 42 and 43 returns
		// null.
		int id = request.getRequestType();
		Bundle bundle = null;
		switch (id) {
		case 42:
			int newerThan = (Integer) request.getSerializable(messageParamsKey);
			bundle = ApiCall.toBundle(MessageApi.getMessages(context, newerThan));
			break;
		case 43:
			int olderThan = (Integer) request.getSerializable(messageParamsKey);
			bundle = ApiCall.toBundle(MessageApi
					.getMessageList(context, olderThan));
			break;
		}
		return bundle;
	}

}
