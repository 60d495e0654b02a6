/*
 * Checks a birthday chosen in a date picker and, if it is not in the future, shows it on the edit
 * screen and stores it on the user as epoch seconds.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.weldarex.pad.enreader.dialog.DialogUtils;

import java.util.Calendar;

class TeacherBirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

	final PersonTeaEditActivity activity;

	TeacherBirthdayDateSetListener(PersonTeaEditActivity personInfoActivity) {
		this.activity = personInfoActivity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
		// Calendar.set leaves the milliseconds field untouched, so dividing by 1000 drops them and
		// yields whole seconds at local midnight.
		long millis = calendar.getTimeInMillis() / 1000;
		if (millis > System.currentTimeMillis() / 1000) {
			DialogUtils.showToast(activity, "请选择有效时间");
		} else {
			// The picker's month is zero-based, so 0 is shown as 1.
			activity.bornDate.setText(new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-")
					.append(dayOfMonth));
			activity.user.birthday = (int) millis;
		}
	}
}
