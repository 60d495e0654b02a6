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
	 * The same key means different things by id: for 42 it is a message count, and for 43 it is an
	 * open status.
	 */
	public static Request newRequest(int requestId, int read) {
		Request request = new Request(requestId);
		request.setMemoryCacheEnabled(false);
		request.put(messageParamsKey, read);
		return request;
	}

	/**
	 * Ids other than 42 and 43 return null. Both cases unbox the stored value as Integer.
	 */
	@Override
	public Bundle process(Context context, Request request)
			throws ResponseBean, HttpException {
		int id = request.getRequestType();
		Bundle bundle = null;
		switch (id) {
		case 42:
			int count = (Integer) request.getSerializable(messageParamsKey);
			bundle = ApiCall.toBundle(MessageApi.getMessages(context, count));
			break;
		case 43:
			int openStatus = (Integer) request.getSerializable(messageParamsKey);
			bundle = ApiCall.toBundle(MessageApi
					.getMessageList(context, openStatus));
			break;
		}
		return bundle;
	}

}
