/*
 * Ties one request and its listener to a RequestActivity, so that cancelling a dialog cancels that
 * request.
 */
package zhl.common.base;

import android.content.DialogInterface;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager.RequestListener;

class ActivityCancelListener implements DialogInterface.OnCancelListener {
	final RequestActivity activity;
	private final Request request;
	private final RequestListener listener;
	
	ActivityCancelListener(RequestActivity activity, Request request, RequestListener listener) {
		this.activity = activity;
		this.request = request;
		this.listener = listener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// RequestActivity.cancelRequest acts only while the request is still in progress;
		// otherwise this call changes nothing.
		activity.cancelRequest(request, listener);
	}
}
