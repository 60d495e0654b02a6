package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.BookApi;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.io.Serializable;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.d_2;
import zhl.common.datadroid.service.a_2;

public class BookQueryHandler implements a_2.b_2 {

	private static final String bookParamKey = "GetBooKOp_PARAM_KEY";

	/**
	 * The body type must match the cast in that id's case: int[] for 15, 16 and 36; Integer for 19
	 * to 22 and 37 to 39; Long for 23; String[] for 40 and 41. Id 35 needs no body.
	 */
	public static Request newRequest(int requestId, Object body) {
		Request request = new Request(requestId);
		request.a(false);
		if (body != null) {
			request.a(bookParamKey, (Serializable) body);
		}
		return request;
	}

	/**
	 * A mismatched body fails here with ClassCastException, not when the request is built.
	 * Unlisted ids return null.
	 */
	@Override
	public Bundle a(Context context, Request request)
			throws HttpException, ResponseBean {
		int id = request.a();
		Bundle bundle = null;
		switch (id) {
		case 15:
		case 36:
			int[] params_bookLst = (int[]) request.u(bookParamKey);
			bundle = d_2.a(BookApi.getBooksBySubject(context, params_bookLst));
			break;
		case 16:
			int[] params_bookImgLst = (int[]) request.u(bookParamKey);
			bundle = d_2.a(BookApi.getBookCovers(context,
					params_bookImgLst));
			break;
		case 19:
			int bookId_getPageInfo = (Integer) request.u(bookParamKey);
			bundle = d_2.a(BookApi.getPageInfo(context, bookId_getPageInfo));
			break;
		case 20:
			int bookId_getPreviewPageInfo = (Integer) request
					.u(bookParamKey);
			bundle = d_2.a(BookApi.getPreviewPageInfo(context,
					bookId_getPreviewPageInfo));
			break;
		case 21:
			int bookId_getDownloadInfo = (Integer) request.u(bookParamKey);
			bundle = d_2.a(BookApi.getDownloadInfo(context,
					bookId_getDownloadInfo));
			break;
		case 22:
			int bookId_getProbationInfo = (Integer) request.u(bookParamKey);
			bundle = d_2.a(BookApi.getProbationDownloadInfo(
					context, bookId_getProbationInfo));
			break;
		case 23:
			// This needs a Long. newRequest(23, 5) boxes to Integer and fails this cast, while
			// newRequest(23, 5L) works.
			long bookId_getBuyList = (Long) request.u(bookParamKey);
			bundle = d_2.a(BookApi.getBuyList(context,
					bookId_getBuyList));
			break;
		case 35:
			bundle = d_2.a(BookApi.getSubjects(context));
			break;
		case 37:
			int bookId_recommendVIP = (Integer) request.u(bookParamKey);
			bundle = d_2.a(BookApi.getRecommendBooks(context,
					bookId_recommendVIP));
			break;
		case 38:
		case 39:
			int bookId_getCatalog = (Integer) request.u(bookParamKey);
			bundle = d_2.a(BookApi.getBookCatalog(context,
					bookId_getCatalog));
			break;
		case 40:
		case 41:
			String[] params_bookName = (String[]) request.u(bookParamKey);
			bundle = d_2.a(BookApi.searchBooks(context,
					params_bookName));
			break;
		}
		return bundle;
	}
}
