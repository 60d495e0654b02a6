package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.PurchaseApi;
import com.weldarex.pad.enreader.network.ResponseBean;
import com.weldarex.pad.enreader.network.ResultBundles;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.a_2;

public class PayOrderQueryHandler implements a_2.b_2 {

	/**
	 * Fixed id 34. The literal key "outTradeNo" must match the one read back in a(), since both
	 * are written inline rather than shared as a constant.
	 */
	public static Request newRequest(String outTradeNo) {
		Request request = new Request(34);
		request.a("outTradeNo", outTradeNo);
		return request;
	}

	@Override
	public Bundle a(Context context, Request request)
			throws HttpException, ResponseBean {
		String outTradeNo = request.r("outTradeNo");
		return ResultBundles.toBundle(PurchaseApi.getTransactionStatus(context,
				outTradeNo));
	}

}
