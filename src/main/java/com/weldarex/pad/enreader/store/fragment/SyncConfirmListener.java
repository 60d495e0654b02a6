/*
 * Answers the already-purchased prompt from showError by showing the loading state and sending an
 * AccountInfoHandler request, tracked with the fragment as its listener.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.content.DialogInterface;

import com.weldarex.pad.enreader.h.request.AccountInfoHandler;

class SyncConfirmListener implements DialogInterface.OnClickListener {
	final BookBuyFragment fragment;

	SyncConfirmListener(BookBuyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.showLoading();
		fragment.trackRequest(AccountInfoHandler.newRequest(), fragment);
	}
}
