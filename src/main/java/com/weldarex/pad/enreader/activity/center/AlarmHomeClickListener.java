/*
 * Opens HomeActivity from the alarm alert screen, then finishes the alert activity so it is
 * removed from the back stack.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Intent;
import android.view.View;

import com.weldarex.pad.enreader.activity.home.HomeActivity;

class AlarmHomeClickListener implements View.OnClickListener {
	final ScheduleAlarmAlertActivity activity;

	AlarmHomeClickListener(ScheduleAlarmAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, HomeActivity.class);
		activity.startActivity(intent);
		activity.finish();

	}
}
