package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.MessageApi;

import zhl.common.datadroid.a.b_2;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.d_2;
import zhl.common.datadroid.service.a_2;

public class MessageHandler implements a_2.b_2{

	private static final String messageParamsKey = "MESSAGE_PARAMS";
	
	/**
	 * The same key means different things by id: for 42 it is a message count, and for 43 it is an
	 * open status.
	 */
	public static Request newRequest(int requestId, int read) {
		Request request = new Request(requestId);
		request.a(false);
		request.a(messageParamsKey, read);
		return request;
	}

	/**
	 * Ids other than 42 and 43 return null. Both cases unbox the stored value as Integer.
	 */
	@Override
	public Bundle a(Context context, Request request)
			throws b_2, HttpException {
		int id = request.a();
		Bundle bundle = null;
		switch (id) {
		case 42:
			int count = (Integer) request.u(messageParamsKey);
			bundle = d_2.a(MessageApi.getMessages(context, count));
			break;
		case 43:
			int openStatus = (Integer) request.u(messageParamsKey);
			bundle = d_2.a(MessageApi
					.getMessageList(context, openStatus));
			break;
		}
		return bundle;
	}

}
