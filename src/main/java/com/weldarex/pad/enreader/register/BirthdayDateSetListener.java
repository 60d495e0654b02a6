/*
 * Handles a birthday picked in a date dialog for StudentEditFragment. A future date is refused
 * with a toast; otherwise the edit field shows it as year-month-day and the owner's user gets that
 * day's local midnight in whole seconds.
 */
package com.weldarex.pad.enreader.register;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.weldarex.pad.enreader.dialog.DialogUtils;

import java.util.Calendar;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final StudentEditFragment owner;

    BirthdayDateSetListener(StudentEditFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onDateSet(DatePicker arg0, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // The time of day is zeroed so the stored value is midnight. The month stays zero-based
        // here, which is why the text adds 1.
        cal.set(year, month, day, 0, 0, 0);
        long seconds = cal.getTimeInMillis() / 1000;
        long currentSeconds = (System.currentTimeMillis()) / 1000;
        if (seconds > currentSeconds) {
            DialogUtils.showToast(owner.getActivity(), "请选择有效时间");
        } else {
            owner.bornDateEdit.setText(new StringBuilder().append(year)
                    .append("-").append(month + 1).append("-").append(day));
            // The stored value is seconds narrowed to int.
            this.owner.user.birthday = (int) seconds;
        }
    }
}
