/*
 * Turns a date picked in a date picker into the teacher's birthday. A date after the current time
 * is rejected with a toast; any other date is written to the fragment's label and to the user as a
 * timestamp in seconds.
 */
package com.weldarex.pad.enreader.register;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.weldarex.pad.enreader.dialog.DialogUtils;

import java.util.Calendar;

class BirthdayPickerListener
  implements DatePickerDialog.OnDateSetListener
{
  final TeacherInfoEditFragment owner;

  BirthdayPickerListener(TeacherInfoEditFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
  {
    Calendar calendar = Calendar.getInstance();
    // Hour, minute and second are zeroed; the milliseconds left over from getInstance are dropped
    // by the division below.
    calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
    long seconds = calendar.getTimeInMillis() / 1000L;
    if (seconds > System.currentTimeMillis() / 1000L)
    {
      DialogUtils.showToast(this.owner.getActivity(), "请选择有效时间");
      return;
    }
    // monthOfYear is zero-based, so a picker value of 2010, 2, 5 is shown as 2010-3-5.
    this.owner.birthdayText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
    this.owner.user.birthday = (int)seconds;
  }
}
