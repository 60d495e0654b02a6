/*
 * Shows the help layout. Only the back view is wired to onClick, which finishes the activity; any
 * other view id does nothing there.
 */
package com.weldarex.pad.enreader.activity.center;

import android.os.Bundle;
import android.view.View;

import com.weldarex.wb.enreader.R;

import zhl.common.ui.OverlayActivity;

/**
 * 使用帮助
 */
public class HelpActivity extends OverlayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_help_activity);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
