/*
 * Overlay-based base activity whose only addition is setting the shared pay-center loading layout
 * right after creation.
 */
package com.pelbelor.recharge.activity;

import android.os.Bundle;

import com.weldarex.wb.enreader.R;

import zhl.common.ui.OverlayActivity;

public class LoadingActivity  extends OverlayActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLoadingLayout(R.layout.paycenter_dialog_loading);
	}
}
