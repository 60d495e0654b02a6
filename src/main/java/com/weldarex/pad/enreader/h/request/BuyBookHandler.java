/*
 * Submits a book purchase through PurchaseApi.buyBook. newRequest stores the book entity and the
 * count under two keys, and process() reads both back for request type 28 only.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.PurchaseApi;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.network.ResponseBean;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.service.AbstractRequestService;

public class BuyBookHandler implements AbstractRequestService.RequestProcessor {

	private static final String buyBookEntityKey = "BUY_BOOK_KEY1";
	private static final String buyCountKey = "BUY_BOOK_KEY2";

	/**
	 * The entity is stored only when it is non-null, while the count is always stored. A request
	 * built with a null entity passes whatever getSerializable returns for the missing key on to
	 * buyBook.
	 */
	public static Request newRequest(int requestId, BookEntity bookEntity,
			int buyCount) {
		Request request = new Request(requestId);
		request.setMemoryCacheEnabled(false);
		if (bookEntity != null) {
			request.put(buyBookEntityKey, bookEntity);
		}
		request.put(buyCountKey, buyCount);
		return request;
	}

	@Override
	public Bundle process(Context context, Request request)
			throws HttpException, ResponseBean {
		int id = request.getRequestType();
		Bundle bundle = null;
		// Any type other than 28 skips the purchase and returns a null Bundle.
		switch (id) {
		case 28:
			BookEntity buyBookEntity = (BookEntity) request
					.getSerializable(buyBookEntityKey);
			int buyCount = request.getInt(buyCountKey);
			bundle = ApiCall.toBundle(PurchaseApi.buyBook(context,
					buyBookEntity, buyCount));
			break;
		}
		return bundle;
	}

}
