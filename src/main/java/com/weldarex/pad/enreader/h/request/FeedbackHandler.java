/*
 * Submits user feedback text through FeedbackApi. newRequest stores a Serializable body, and
 * process() handles only request type 33.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.FeedbackApi;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.io.Serializable;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.service.AbstractRequestService;

public class FeedbackHandler implements AbstractRequestService.RequestProcessor {

	private static final String feedbackKey = "Advice_FeedBack_Op_KEY";

	/**
	 * The body must be a String for the cast in process() to succeed. Anything non-Serializable
	 * already fails the cast here.
	 */
	public static Request newRequest(int requestId, Object body) {
		Request request = new Request(requestId);
		request.setMemoryCacheEnabled(false);
		if (body != null) {
			request.put(feedbackKey, (Serializable) body);
		}
		return request;
	}

	@Override
	public Bundle process(Context context, Request request)
			throws HttpException, ResponseBean {
		int id = request.getRequestType();
		Bundle bundle = null;
		// Any type but 33 returns null without contacting FeedbackApi.
		switch (id) {
		case 33:
			String feedContent = (String) request.getSerializable(feedbackKey);
			bundle = ApiCall.toBundle(FeedbackApi.submitFeedback(context, feedContent));
			break;
		}
		return bundle;
	}

}
