/*
 * One click handler for the schedule editor that dispatches by view id. Back and cancel close the
 * screen, the seven weekday views go to toggleDay, and save calls saveSchedule. repeatWeek flips
 * the weekly repeat, and alarmSlect opens the system ringtone picker.
 */
package com.weldarex.pad.enreader.activity.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;

import com.weldarex.wb.enreader.R;

class ScheduleCreateClickListener implements View.OnClickListener {
	final ScheduleCreateActivity activity;
	
	ScheduleCreateClickListener(ScheduleCreateActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.cancel:
			activity.finish();
			break;
		case R.id.sunday:
			activity.toggleDay(v);
			break;
		case R.id.monday:
			activity.toggleDay(v);
			break;
		case R.id.tuesday:
			activity.toggleDay(v);
			break;
		case R.id.wednesday:
			activity.toggleDay(v);
			break;
		case R.id.thursday:
			activity.toggleDay(v);
			break;
		case R.id.friday:
			activity.toggleDay(v);
			break;
		case R.id.saturday:
			activity.toggleDay(v);
			break;
		case R.id.save:
			activity.saveSchedule();
			break;
		case R.id.repeatWeek:
			// Keeps the view's selected state and the static editingSchedule.if_repeat in step,
			// with 1 when selected and 0 otherwise, then redraws the tip.
			if (activity.repeatWeekView.isSelected()) {
				activity.repeatWeekView.setSelected(false);
				ScheduleCreateActivity.editingSchedule.if_repeat = 0;
			} else {
				activity.repeatWeekView.setSelected(true);
				ScheduleCreateActivity.editingSchedule.if_repeat = 1;
			}
			activity.refreshAlarmTip();
			break;
		case R.id.alarmSlect:
			// The picker offers only alarm tones, and its result returns to the activity under
			// REQUEST_RINGTONE.
			Intent ringtonePicker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
			ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置闹钟铃声");
			activity.startActivityForResult(ringtonePicker, ScheduleCreateActivity.REQUEST_RINGTONE);
			break;

		}
	}
}
