package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.PurchaseApi;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.network.ResponseBean;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.d_2;
import zhl.common.datadroid.service.a_2;

public class BuyBookHandler implements a_2.b_2 {

	private static final String buyBookEntityKey = "BUY_BOOK_KEY1";
	private static final String buyCountKey = "BUY_BOOK_KEY2";

	/**
	 * The book is stored only when it is non-null, but the count is always stored, so a zero count
	 * still travels with the request.
	 */
	public static Request newRequest(int requestId, BookEntity bookEntity,
			int buyCount) {
		Request request = new Request(requestId);
		request.a(false);
		if (bookEntity != null) {
			request.a(buyBookEntityKey, bookEntity);
		}
		request.a(buyCountKey, buyCount);
		return request;
	}

	/**
	 * Only id 28 is handled, and it reads both values back under the same keys. Any other id
	 * returns null.
	 */
	@Override
	public Bundle a(Context context, Request request)
			throws HttpException, ResponseBean {
		int id = request.a();
		Bundle bundle = null;
		switch (id) {
		case 28:
			BookEntity buyBookEntity = (BookEntity) request
					.u(buyBookEntityKey);
			int buyCount = request.j(buyCountKey);
			bundle = d_2.a(PurchaseApi.buyBook(context,
					buyBookEntity, buyCount));
			break;
		}
		return bundle;
	}

}
