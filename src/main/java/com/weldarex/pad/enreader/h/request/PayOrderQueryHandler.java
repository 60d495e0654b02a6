package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.PurchaseApi;
import com.weldarex.pad.enreader.network.ResponseBean;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class PayOrderQueryHandler implements AbstractRequestService.RequestProcessor {

	/**
	 * Fixed id 34. The literal key "outTradeNo" must match the one read back in process(), since both
	 * are written inline rather than shared as a constant.
	 */
	public static Request newRequest(String outTradeNo) {
		Request request = new Request(34);
		request.put("outTradeNo", outTradeNo);
		return request;
	}

	@Override
	public Bundle process(Context context, Request request)
			throws HttpException, ResponseBean {
		String outTradeNo = request.getString("outTradeNo");
		return ApiCall.toBundle(PurchaseApi.getTransactionStatus(context,
				outTradeNo));
	}

}
