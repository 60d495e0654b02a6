/*
 * Copies the time picker's hour and minute into the static editingSchedule on every change, then
 * calls refreshAlarmTip so the tip shows the new time.
 */
package com.weldarex.pad.enreader.activity.center;

import android.widget.TimePicker;

class ScheduleTimeChangedListener implements TimePicker.OnTimeChangedListener {
	final ScheduleCreateActivity activity;

	ScheduleTimeChangedListener(ScheduleCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		ScheduleCreateActivity.editingSchedule.hour = activity.timePicker.getCurrentHour();
		ScheduleCreateActivity.editingSchedule.minute = activity.timePicker.getCurrentMinute();
		activity.refreshAlarmTip();
	}
}
