package com.weldarex.pad.enreader.activity.center;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's page in the installed app market; without a market only a toast is shown.
 */
class MarketClickListener implements View.OnClickListener {
	final SettingActivity activity;

	MarketClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.showToast("未找到应用市场");
		}
	}
}
