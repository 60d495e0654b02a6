/*
 * Creates a new alarm schedule or edits a stored one, chosen by the "scheduleId" extra: -1 builds
 * a fresh ScheduleEntity, and any other value loads that schedule from ScheduleDao. The entity and
 * the mode live in static fields, and the click and time listeners are built with this activity.
 * initTimeAndDays fills the picker and the day views. collectWeeks turns the selected day views
 * back into the entity's weeks string, and refreshAlarmTip shows the countdown to the next alarm.
 * saveSchedule writes the entity and starts AlarmService.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.dao.ScheduleDao;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.service.AlarmService;
import com.weldarex.wb.enreader.R;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.Logger;

import java.util.Calendar;

/**
 * 创建闹钟
 */
public class ScheduleCreateActivity extends OverlayActivity {

	@ViewInject(R.id.topic)
	EditText topicEdit;
	@ViewInject(R.id.repeatWeek)
	ImageView repeatWeekView;
	@ViewInject(R.id.sunday)
	TextView sundayView;
	@ViewInject(R.id.monday)
	TextView mondayView;
	@ViewInject(R.id.tuesday)
	TextView tuesdayView;
	@ViewInject(R.id.wednesday)
	TextView wednesdayView;
	@ViewInject(R.id.thursday)
	TextView thursdayView;
	@ViewInject(R.id.friday)
	TextView fridayView;
	@ViewInject(R.id.saturday)
	TextView saturdayView;
	@ViewInject(R.id.music)
	TextView musicView;
	@ViewInject(R.id.tPicker)
	TimePicker timePicker;
	@ViewInject(R.id.alarm_tips)
	TextView alarmTipsView;
	@ViewInject(R.id.alarmSlect)
	View alarmSelectView;
	@ViewInject(R.id.cancel)
	View cancelView;
	@ViewInject(R.id.save)
	View saveView;
	@ViewInject(R.id.back)
	View backView;

	public AlarmRingHelper alarmHelper = null;

	static ScheduleEntity editingSchedule = null;
	private static boolean isEditMode = false;
	public static final int REQUEST_RINGTONE = 1;

	View.OnClickListener dayClickListener = new ScheduleCreateClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_schedule_create_activity);
		ViewUtils.inject(this);

		int scheduleId = getIntent().getIntExtra("scheduleId", -1);
		if (scheduleId != -1) {
			try {
				editingSchedule = ScheduleDao.getInstance(this).findById(
						scheduleId);
			} catch (DbException e) {
				// On DbException the error is logged and the page closes without editing.
				e.printStackTrace();
				finish();
				return;
			}
			isEditMode = true;
		} else {
			editingSchedule = new ScheduleEntity();
			UserEntity user = OwnApplication.getCurrentUser();
			if (user != null) {
				editingSchedule.add_user_id = user.user_id;
			} else {
				// Without a logged-in user, the schedule is saved under user id 0.
				editingSchedule.add_user_id = 0L;
			}
			isEditMode = false;
		}

		initTimeAndDays();
		bindListeners();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void bindListeners() {
		backView.setOnClickListener(dayClickListener);
		cancelView.setOnClickListener(dayClickListener);
		saveView.setOnClickListener(dayClickListener);
		sundayView.setOnClickListener(dayClickListener);
		mondayView.setOnClickListener(dayClickListener);
		tuesdayView.setOnClickListener(dayClickListener);
		wednesdayView.setOnClickListener(dayClickListener);
		thursdayView.setOnClickListener(dayClickListener);
		fridayView.setOnClickListener(dayClickListener);
		saturdayView.setOnClickListener(dayClickListener);
		alarmSelectView.setOnClickListener(dayClickListener);
		repeatWeekView.setOnClickListener(dayClickListener);

		timePicker
				.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setOnTimeChangedListener(new ScheduleTimeChangedListener(
				this));

	}

	private void initTimeAndDays() {
		alarmHelper = new AlarmRingHelper(context);
		Calendar c = Calendar.getInstance();
		timePicker.setIs24HourView(true);
		if (isEditMode) {
			timePicker.setCurrentHour(editingSchedule.hour);
			timePicker.setCurrentMinute(editingSchedule.minute);
			topicEdit.setText(editingSchedule.schedule_name);
			// The weeks string is split before refreshAlarmTip runs. collectWeeks rewrites
			// editingSchedule.weeks from the day views, which are all unselected at this point, so
			// only this local array keeps the stored days.
			String[] weeks = editingSchedule.weeks.split(",");

			refreshAlarmTip();
			// Index i of weekNumbers picks the day view, from 0 for Sunday to 6 for Saturday, and
			// each match toggles that view and refreshes the tip again. A trailing comma, as in
			// "7,3,", adds no empty entry, because split drops trailing empty strings.
			for (int i = 0; i < AlarmRingHelper.weekNumbers.length; i++)
				for (int j = 0; j < weeks.length; j++) {
					if (weeks[j].equals(AlarmRingHelper.weekNumbers[i])) {
						switch (i) {
						case 0:
							toggleDay(sundayView);
							break;
						case 1:
							toggleDay(mondayView);
							break;
						case 2:
							toggleDay(tuesdayView);
							break;
						case 3:
							toggleDay(wednesdayView);
							break;
						case 4:
							toggleDay(thursdayView);
							break;
						case 5:
							toggleDay(fridayView);
							break;
						case 6:
							toggleDay(saturdayView);
							break;
						}
					}
				}
			if (editingSchedule.if_repeat == 1) {
				repeatWeekView.setSelected(true);
			} else {
				repeatWeekView.setSelected(false);
			}
			if (!"".equals(editingSchedule.music)) {
				musicView.setText(editingSchedule.music);
			}
		} else {
			// A new schedule starts at the current time, which is copied into the entity so the
			// tip can be computed before the picker changes.
			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
			editingSchedule.hour = timePicker.getCurrentHour();
			editingSchedule.minute = timePicker.getCurrentMinute();
		}
	}

	void toggleDay(View dayView) {
		if (dayView.isSelected()) {
			dayView.setSelected(false);
		} else {
			dayView.setSelected(true);
		}
		refreshAlarmTip();
	}

	/**
	 * A blank topic falls back to the default name resource. Nothing is stored while no day is
	 * selected. Otherwise the schedule is marked valid and unsynced, with the current time as its
	 * add time, and is updated or inserted according to the mode; then the page closes and
	 * AlarmService starts. A DbException keeps the page open and shows a failure toast.
	 */
	final void saveSchedule() {
		String topic = topicEdit.getText().toString();
		editingSchedule.schedule_name = topic;
		if ("".equals(topic.trim())) {
			editingSchedule.schedule_name = getResources().getString(
					R.string.schedule_default_name);
		}
		collectWeeks();
		if ("".equals(editingSchedule.weeks)) {
			Logger.showToast(context, "请选择提醒日期");
		} else {
			editingSchedule.music = musicView.getText().toString();
			editingSchedule.if_valid = 1;
			editingSchedule.setAdd_time(System.currentTimeMillis());
			editingSchedule.synchroedStatus = ScheduleEntity.SYNSTATUS_NO;
			try {
				if (isEditMode) {
					ScheduleDao.getInstance(context).update(editingSchedule);
				} else {
					ScheduleDao.getInstance(context).save(editingSchedule);
				}
				finish();

				Intent intent = new Intent(context, AlarmService.class);
				context.startService(intent);
			} catch (DbException e) {
				e.printStackTrace();
				Logger.showToast(ScheduleCreateActivity.this, "保存失败！");
			}
		}
	}

	/**
	 * Both an empty day set and a nextAlarmMillis result of 0 fall back to the schedule_t text;
	 * any other value is formatted as a countdown.
	 */
	public void refreshAlarmTip() {
		collectWeeks();
		if ("".equals(editingSchedule.weeks)) {
			alarmTipsView.setText(getResources().getString(
					R.string.schedule_t));
		} else {
			long alarmMillis = alarmHelper.nextAlarmMillis(editingSchedule);
			String tipString;
			if (alarmMillis == 0) {
				tipString = getResources()
						.getString(R.string.schedule_t);
			} else {
				tipString = alarmHelper
						.formatCountdown(context, alarmMillis);
			}
			alarmTipsView.setText(tipString);
		}
	}

	/**
	 * The repeat view is first set from if_repeat and then read back, so if_repeat keeps its value
	 * and the view only mirrors it.
	 */
	public void collectWeeks() {
		if (editingSchedule.if_repeat == 1) {
			repeatWeekView.setSelected(true);
		} else {
			repeatWeekView.setSelected(false);
		}
		if (repeatWeekView.isSelected()) {
			editingSchedule.if_repeat = 1;
		} else {
			editingSchedule.if_repeat = 0;
		}
		// Each selected day appends its number and a comma, Sunday first. Sunday and Wednesday
		// give "7,3,", and no selection leaves the empty string that callers check for.
		editingSchedule.weeks = "";
		boolean isSunday = sundayView.isSelected();
		boolean isMonday = mondayView.isSelected();
		boolean isTuesday = tuesdayView.isSelected();
		boolean isWednesday = wednesdayView.isSelected();
		boolean isThursday = thursdayView.isSelected();
		boolean isFriday = fridayView.isSelected();
		boolean isSaturday = saturdayView.isSelected();
		// 周日记为 7
		if (isSunday) {
			editingSchedule.weeks += "7,";
		}
		if (isMonday) {
			editingSchedule.weeks += "1,";
		}
		if (isTuesday) {
			editingSchedule.weeks += "2,";
		}
		if (isWednesday) {
			editingSchedule.weeks += "3,";
		}
		if (isThursday) {
			editingSchedule.weeks += "4,";
		}
		if (isFriday) {
			editingSchedule.weeks += "5,";
		}
		if (isSaturday) {
			editingSchedule.weeks += "6,";
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super.onActivityResult is called only for them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_RINGTONE:
				try {
					Uri uri = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					// A null picked URI means silence: the label and music read 静音, and pick_uri
					// is cleared.
					if (null == uri) {
						musicView.setText("静音");
						editingSchedule.music = "静音";
						editingSchedule.pick_uri = "";
						break;
					}
					String ringtoneName = RingtoneManager.getRingtone(this, uri).getTitle(this);
					musicView.setText(ringtoneName);
					editingSchedule.music = ringtoneName;
					editingSchedule.pick_uri = uri.getPath();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
