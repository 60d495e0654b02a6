/*
 * Plays and stops a looping alarm ringtone on the alarm audio stream, and works out when a
 * ScheduleEntity alarm next fires. daysUntilNext places today and the entity's comma-separated
 * weekday keys on the weekNumbers order to count the days ahead. nextAlarmMillis turns that count
 * into an epoch time at the entity's hour and minute, and formatCountdown renders the gap to such
 * a time as localized text. playRingtone stores its player in mediaPlayer, which stopRingtone
 * later stops and releases, so both calls must be made on the same instance and in that order.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.wb.enreader.R;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class AlarmRingHelper {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday with key "7" and index 1 is
	 * Monday with key "1".
	 */
	public static String[] weekNumbers = { "7", "1", "2", "3", "4", "5", "6" };

	
	public Context context;
	public MediaPlayer mediaPlayer;

	public AlarmRingHelper(Context context) {
		this.context = context;
	}

	/**
	 * 检查保存的文件夹，不存在时创建
	 */
	public boolean ensureDirectory(String mUsefulPath) {
		// Returns true when the directory already exists or mkdirs created it, and false when
		// creation failed.
		File file = new File(mUsefulPath);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	/**
	 * 播放闹钟铃声
	 */
	public void playRingtone(Uri uri) {

		// Each call creates a new player and replaces whatever reference mediaPlayer held before.
		mediaPlayer = new MediaPlayer();

		try {

			mediaPlayer.setDataSource(context, uri);

		} catch (Exception e) {

			e.printStackTrace();

		}

		// The alarm stream volume decides whether anything plays; at volume zero the player is
		// never prepared or started.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {

			// The stream type has to be set before prepare() for it to take effect.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);

			mediaPlayer.setLooping(true);

			try {

				mediaPlayer.prepare();

			} catch (Exception e) {

				e.printStackTrace();

				// After a failed prepare the player is released and the field cleared, so a later
				// stopRingtone does nothing.
				mediaPlayer.release();

				mediaPlayer = null;

				return;

			}

			mediaPlayer.start();

		}

	}

	/**
	 * 停止播放闹钟铃声
	 */
	public void stopRingtone() {

		// Does nothing when playRingtone was never called or its prepare failed.
		if (mediaPlayer != null) {

			mediaPlayer.stop();

			mediaPlayer.reset();

			mediaPlayer.release();

		}

	}

	/**
	 * 距离闹钟响的天数时，时间格式化
	 */
	public String formatCountdown(Context context, long atime) {

		String text = "";
		long millisLeft = atime - new Date().getTime();// 剩余时间毫秒

		// A target time that has already passed gives the fixed schedule_t string.
		if (millisLeft < 0) {
			text = context.getResources().getString(R.string.schedule_t);
		} else {
			// Example: millisLeft = 90,061,000 ms (1 d 1 h 1 min 1 s) gives remainHours 25, then 1 after
			// the modulo, remainDays 1, remainMins 1. Seconds are dropped.
			long remainHours = millisLeft / (1000 * 60 * 60);
			long remainMins = millisLeft / (1000 * 60) % 60;

			long remainDays = remainHours / 24;
			remainHours %= 24;

			String dayStr = remainDays == 0 ? ""
					: remainDays == 1 ? context.getString(R.string.day) : context.getString(R.string.days, Long
							.toString(remainDays));
			String hourStr = remainHours == 0 ? "" : remainHours == 1 ? context.getString(R.string.hour) : context
					.getString(R.string.hours, Long.toString(remainHours));
			String minStr = remainMins == 0 ? "" : remainMins == 1 ? context.getString(R.string.minute) : context
					.getString(R.string.minutes, Long.toString(remainMins));

			boolean hasDay = remainDays > 0;
			boolean hasHour = remainHours > 0;
			boolean hasMin = remainMins > 0;
			// Builds a bit mask that picks the alarm_set format: day is bit 0, hour is bit 1 and
			// minute is bit 2. For example, 1 day and 30 minutes gives 1|4 = 5, so entry 5 is
			// used, while all zero gives entry 0.
			int index = (hasDay ? 1 : 0) | (hasHour ? 1 << 1 : 0) | (hasMin ? 1 << 2 : 0);

			// The day, hour and minute strings are always passed in that order, and the chosen
			// alarm_set entry decides which of them appear.
			text = String.format(context.getResources().getStringArray(R.array.alarm_set)[index], dayStr, hourStr, minStr);
		}

		return text;
	}

	/**
	 * 获取当前日期是星期几
	 * 
	 * @return 当前日期是星期几
	 */
	public String currentWeekKey() {

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w falls in 0 to 6 and can index
		// weekNumbers directly.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekNumbers[w];
	}

	/**
	 * 距离闹钟响时的天数，不再触发时为-1
	 */
	public int daysUntilNext(ScheduleEntity s) {

		// 获取当前系统时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);

		int currentWeekIndex = 0;
		int remainDays = -1;
		boolean findCurrentWeek = false;// 用于标记是否已经找到了当前的星期
		int startWeekIndex = 0;// 用于标记设定的第一个星期的位置。
		boolean findStartWeek = false;
		String currentWeek = currentWeekKey();
		// Holds the selected weekday keys, as in "1,3,7", and each one is matched exactly against
		// the weekNumbers entries.
		String[] weeks = s.weeks.split(",");

		// Walks weekdays from Sunday on. Once today is reached, the first listed day at or after
		// it gives the count; today counts only if its time has not passed. startWeekIndex records
		// where the earliest listed weekday sits.
		for (int i = 0; i < weekNumbers.length; i++) {

			if (!findStartWeek && Arrays.asList(weeks).contains(weekNumbers[i])) {
				startWeekIndex = i;
				findStartWeek = true;
			}

			if (weekNumbers[i].equals(currentWeek)) {
				currentWeekIndex = i;
				findCurrentWeek = true;
			}

			if (findCurrentWeek) {
				// 找到还有几天提醒
				for (int j = 0; j < weeks.length; j++) {

					if (weeks[j].equals(weekNumbers[i])) {
						// 设定的星期为当天
						if ((i - currentWeekIndex) == 0) {
							// 当天设定的时间已过
							if (s.hour < currentHour || (s.hour == currentHour && s.minute < currentMinute)) {
								// Today is listed but its time has passed, so the scan moves on to
								// later weekdays.
								continue;
							}
							return i - currentWeekIndex;
						} else if ((i - currentWeekIndex) > 0) {
							// 设定的星期在当天之后
							return i - currentWeekIndex;
						}
					}
				}
			}

		}

		// 本周剩余时间内没有可触发的日子，以下周设定的第一天计算
		if (findCurrentWeek && remainDays == -1) {
			// Wraps into next week as the days left in this week plus the index of the earliest
			// listed day. For example, today Friday (index 5) and earliest Monday (index 1) give 7
			// - 5 + 1 = 3. If today is the only listed day and its time has passed, the result is
			// 7.
			remainDays = (weekNumbers.length - currentWeekIndex + startWeekIndex);
		} else if (!findCurrentWeek) {
			remainDays = (weekNumbers.length - currentWeekIndex + startWeekIndex);
		}

		// 不重复的闹钟不再触发
		if (s.if_repeat != 1)
			return -1;

		// Reached only when no later day this week matched, and a non-repeating schedule has
		// already returned -1 above; a match found inside the loop returns its count whatever
		// if_repeat is.
		return remainDays;
	}

	/**
	 * 下次闹钟将要在什么时候触发，不再触发时为0
	 */
	public long nextAlarmMillis(ScheduleEntity s) {

		int remainDays;
		// A -1 from daysUntilNext means the alarm will not fire again, and this method reports
		// that as 0.
		if ((remainDays = daysUntilNext(s)) == -1)
			return 0;

		// Starts from now, moves forward remainDays calendar days, then sets the time of day to
		// the entity's hour and minute with zero seconds. For example, now Tue 10:00, remainDays
		// 2, hour 7 and minute 30 give Thu 07:30:00.000.
		Calendar calendar = Calendar.getInstance();
		// 在当前时间加上相应的天数
		calendar.add(Calendar.DATE, remainDays);
		calendar.set(Calendar.HOUR_OF_DAY, s.hour);
		calendar.set(Calendar.MINUTE, s.minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}

}
