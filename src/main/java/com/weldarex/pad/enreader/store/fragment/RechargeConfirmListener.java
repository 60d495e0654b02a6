/*
 * Answers the recharge prompt from showError by clicking the fragment's recharge button, which
 * opens RechargeCenterActivity through BookBuyFragment.onClick.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.content.DialogInterface;

class RechargeConfirmListener implements DialogInterface.OnClickListener {
	final BookBuyFragment fragment;

	RechargeConfirmListener(BookBuyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.recharge.performClick();
	}
}
