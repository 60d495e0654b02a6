/*
 * Routes book-related queries to BookApi by request type. newRequest stores one Serializable body
 * under bookParamKey, and process() reads it back with a cast that depends on the type. The caller
 * therefore has to pair each id with the matching body class. Cases 15 and 36 take an int[], and
 * 40 and 41 take a String[]. Case 23 takes a Long, 35 takes nothing, and the rest take an Integer.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.BookApi;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.io.Serializable;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.service.AbstractRequestService;

public class BookQueryHandler implements AbstractRequestService.RequestProcessor {

	private static final String bookParamKey = "GetBooKOp_PARAM_KEY";

	/**
	 * The cast to Serializable happens here, so a non-Serializable body throws ClassCastException
	 * at build time. A null body stores nothing under the key.
	 */
	public static Request newRequest(int requestId, Object body) {
		Request request = new Request(requestId);
		request.setMemoryCacheEnabled(false);
		if (body != null) {
			request.put(bookParamKey, (Serializable) body);
		}
		return request;
	}

	@Override
	public Bundle process(Context context, Request request)
			throws HttpException, ResponseBean {
		int id = request.getRequestType();
		Bundle bundle = null;
		// Unhandled types return null. The Integer and Long cases unbox the stored value, so a
		// missing body throws NullPointerException. A body of the wrong box type, such as an
		// Integer for 23, throws ClassCastException.
		switch (id) {
		case 15:
		case 36:
			int[] params_bookLst = (int[]) request.getSerializable(bookParamKey);
			bundle = ApiCall.toBundle(BookApi.getBooksBySubject(context, params_bookLst));
			break;
		case 16:
			int[] params_bookImgLst = (int[]) request.getSerializable(bookParamKey);
			bundle = ApiCall.toBundle(BookApi.getBookCovers(context,
					params_bookImgLst));
			break;
		case 19:
			int bookId_getPageInfo = (Integer) request.getSerializable(bookParamKey);
			bundle = ApiCall.toBundle(BookApi.getPageInfo(context, bookId_getPageInfo));
			break;
		case 20:
			int bookId_getPreviewPageInfo = (Integer) request
					.getSerializable(bookParamKey);
			bundle = ApiCall.toBundle(BookApi.getPreviewPageInfo(context,
					bookId_getPreviewPageInfo));
			break;
		case 21:
			int bookId_getDownloadInfo = (Integer) request.getSerializable(bookParamKey);
			bundle = ApiCall.toBundle(BookApi.getDownloadInfo(context,
					bookId_getDownloadInfo));
			break;
		case 22:
			int bookId_getProbationInfo = (Integer) request.getSerializable(bookParamKey);
			bundle = ApiCall.toBundle(BookApi.getProbationDownloadInfo(
					context, bookId_getProbationInfo));
			break;
		case 23:
			long bookId_getBuyList = (Long) request.getSerializable(bookParamKey);
			bundle = ApiCall.toBundle(BookApi.getBuyList(context,
					bookId_getBuyList));
			break;
		// Case 35 never reads the body, so it can be built with a null body.
		case 35:
			bundle = ApiCall.toBundle(BookApi.getSubjects(context));
			break;
		case 37:
			int bookId_recommendVIP = (Integer) request.getSerializable(bookParamKey);
			bundle = ApiCall.toBundle(BookApi.getRecommendBooks(context,
					bookId_recommendVIP));
			break;
		// Ids 38 and 39, and likewise 40 and 41, run identical code. The pairs differ only in the
		// type the caller listens for.
		case 38:
		case 39:
			int bookId_getCatalog = (Integer) request.getSerializable(bookParamKey);
			bundle = ApiCall.toBundle(BookApi.getBookCatalog(context,
					bookId_getCatalog));
			break;
		case 40:
		case 41:
			String[] params_bookName = (String[]) request.getSerializable(bookParamKey);
			bundle = ApiCall.toBundle(BookApi.searchBooks(context,
					params_bookName));
			break;
		}
		return bundle;
	}
}
