/*
 * Click handler for the schedule list screen: back finishes the activity, and the add button calls
 * openScheduleEditor with -1.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.weldarex.wb.enreader.R;

class ScheduleListClickListener implements View.OnClickListener {
	final ScheduleListActivity activity;

	ScheduleListClickListener(ScheduleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.finish();
			break;
		case R.id.schedule_add:
			activity.openScheduleEditor(-1);
			break;
		}
	}
}
