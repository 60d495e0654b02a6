/*
 * Handles the birthday picker: it builds midnight of the chosen local date and converts it to Unix
 * seconds. A date later than now is rejected with a toast; otherwise the date is shown and the
 * seconds are stored in the user's birthday.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.weldarex.pad.enreader.dialog.DialogUtils;

import java.util.Calendar;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final PersonStuEditActivity activity;

    BirthdayDateSetListener(PersonStuEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

        long unixTime = calendar.getTimeInMillis() / 1000;
        if (unixTime > System.currentTimeMillis() / 1000) {
            DialogUtils.showToast(activity, "请选择有效时间");
        } else {
            // monthOfYear is zero-based, so picking March 5, 2000 displays 2000-3-5, with no zero
            // padding.
            activity.bornDateText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            activity.user.birthday = (int) unixTime;
        }
    }
}
