/*
 * Runs a background loop that checks stored schedules about once a second and, every ten minutes,
 * pushes unsynced difficulty and schedule rows for the current user to the server. Each start
 * command reloads all schedules from ScheduleDao into the shared schedules vector, which the
 * single AlarmThread reads on every pass. The thread is created on the first start only and is
 * stopped by interrupting it in onDestroy. A due schedule with if_valid equal to 1 is handed to
 * handler as a message with what 1 and the entity as obj. The sync helpers change a local row only
 * after the server reports success.
 */
package com.weldarex.pad.enreader.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.activity.center.AlarmRingHelper;
import com.weldarex.pad.enreader.activity.center.ScheduleAlarmAlertActivity;
import com.weldarex.pad.enreader.dao.DiffSubjectDao;
import com.weldarex.pad.enreader.dao.ScheduleDao;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.pad.enreader.network.ApiRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import zhl.common.utils.LogUtils;

public class AlarmService extends Service {

	/**
	 * Replaced wholesale by loadSchedules; the alarm thread reads whatever reference is current
	 * when each pass begins.
	 */
	public Vector<ScheduleEntity> schedules;
	public Handler handler = new AlarmHandler(this);
	/**
	 * Null until the first onStart; the null check there keeps repeated start commands from
	 * launching a second loop.
	 */
	public AlarmThread alarmThread;
	/**
	 * Created inside the thread's run, so it is null until the loop has started.
	 */
	public AlarmRingHelper alarmHelper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The reload runs before the thread check, so every start command refreshes the schedule
		// list even when the loop is already running.
		loadSchedules();
		if (alarmThread == null) {
			LogUtils.log("hd_service",
					"------AlarmService 闹钟服务启动------");
			alarmThread = new AlarmThread();
			alarmThread.start();
		}
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		LogUtils.log("hd_service",
				"------AlarmService 闹钟服务结束------");
		if (alarmThread != null) {
			alarmThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * 加载闹铃
	 * 
	 */
	public void loadSchedules() {
		try {
			ScheduleDao scheduleDao = ScheduleDao
					.getInstance(getApplicationContext());
			// The new vector is assigned before the query, so if findAll throws, schedules is left
			// empty rather than keeping the previous list.
			schedules = new Vector<ScheduleEntity>();
			List<ScheduleEntity> mSchedules = scheduleDao.findAll();
			if (mSchedules == null) {
				mSchedules = new ArrayList<ScheduleEntity>();
			}

			Iterator<ScheduleEntity> mIterator = mSchedules.iterator();
			while (mIterator.hasNext()) {
				schedules.add(mIterator.next());
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		// Setting startTime to 0 makes the next pass see nowTime - 0 greater than 600000, so a
		// sync runs within about a second of each reload.
		OwnApplication.startTime = 0l;
	}

	/**
	 * Removes the row locally only when the server delete succeeds; on failure or exception the
	 * row keeps its unsynced status and is retried in the next ten-minute cycle.
	 */
	private void deleteSchedule(ScheduleEntity entity) {
		final Context context = getApplicationContext();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", entity.real_id);
		params.put("add_user_id", entity.add_user_id);
		params.put("op", "schedule.deleteschedule");

		ApiRequest<String> apiRequest = new ApiRequest<String>(String.class);
		try {
			apiRequest.requestByServer(context, params);
			if (apiRequest.isSuccess())
				ScheduleDao.getInstance(context).delete(entity);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sends the whole schedule including real_id; on success the server's real_id is copied back
	 * and the row is marked SYNSTATUS_YES so later cycles skip it, while a failed upload stays
	 * pending.
	 */
	private void submitSchedule(ScheduleEntity entity) {
		final Context context = getApplicationContext();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("schedule_name", entity.schedule_name);
		params.put("hour", entity.hour);
		params.put("minute", entity.minute);
		params.put("weeks", entity.weeks);
		params.put("if_repeat", entity.if_repeat);
		params.put("add_user_id", entity.add_user_id);
		params.put("if_valid", entity.if_valid);
		params.put("add_time", entity.getAdd_time());
		params.put("id", entity.real_id);
		params.put("op", "schedule.submitschedule");

		ApiRequest<ScheduleEntity> apiRequest = new ApiRequest<ScheduleEntity>(
				ScheduleEntity.class);
		try {
			apiRequest.requestByServer(context, params);
			if (apiRequest.isSuccess()) {
				ScheduleEntity newEntity = apiRequest.getData();
				entity.real_id = newEntity.real_id;
				entity.synchroedStatus = ScheduleEntity.SYNSTATUS_YES;
				ScheduleDao.getInstance(context).update(entity);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same pattern as deleteSchedule, but for difficulty rows through DiffSubjectDao.
	 */
	private void deleteDifficulty(DiffSubjectEntity entity) {
		final Context context = getApplicationContext();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", entity.real_id);
		params.put("add_user_id", entity.add_user_id);
		params.put("op", "difficulties.deletedifficulties");

		ApiRequest<String> apiRequest = new ApiRequest<String>(String.class);
		try {
			apiRequest.requestByServer(context, params);
			if (apiRequest.isSuccess())
				DiffSubjectDao.getInstance(context).delete(entity);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same pattern as submitSchedule: on success the returned real_id and SYNSTATUS_YES are
	 * written back to the local difficulty row.
	 */
	private void submitDifficulty(DiffSubjectEntity entity) {
		final Context context = getApplicationContext();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("book_id", entity.book_id);
		params.put("book_name", entity.book_name);
		params.put("page_index", entity.page_index);
		params.put("manual_code", entity.manual_code);
		params.put("english_text", entity.english_text);
		params.put("chinese_text", entity.chinese_text);
		params.put("audio_id", entity.audio_id);
		params.put("add_user_id", entity.add_user_id);
		params.put("add_time", entity.getAdd_time());
		params.put("id", entity.real_id);
		params.put("op", "difficulties.submitdifficulties");

		ApiRequest<DiffSubjectEntity> apiRequest = new ApiRequest<DiffSubjectEntity>(
				DiffSubjectEntity.class);
		try {
			apiRequest.requestByServer(context, params);
			if (apiRequest.isSuccess()) {
				DiffSubjectEntity newEntity = apiRequest.getData();
				entity.real_id = newEntity.real_id;
				entity.synchroedStatus = DiffSubjectEntity.SYNSTATUS_YES;
				DiffSubjectDao.getInstance(context).update(entity);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Opens the alert activity with the schedule serialized under "sEntity"; NEW_TASK is added
	 * because the start comes from the application context, not from an activity.
	 */
	public void showAlarm(ScheduleEntity sEntity) {
		Intent intent = new Intent(this.getApplicationContext(),
				ScheduleAlarmAlertActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("sEntity", sEntity);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
	}

	/**
	 * Each pass does a ring check, then an optional sync, then a one-second sleep; the sync
	 * requests run on this same thread, so the next ring check waits until they return.
	 */
	class AlarmThread extends Thread {
		@Override
		public void run() {
			alarmHelper = new AlarmRingHelper(getApplicationContext());

			// Starting one second back makes an alarm due in the current second fall inside the
			// first window.
			long lastSecond = new Date().getTime() / 1000 - 1;
			while (true) {
				// Every second since the last pass counts, so a late pass still rings.
				long nowSecond = new Date().getTime() / 1000;
				if (schedules != null && schedules.size() != 0)
					for (ScheduleEntity sEntity : schedules) {
						long alarmSecond = alarmHelper.nextAlarmMillis(sEntity) / 1000;
						// The window is (lastSecond, nowSecond]. Example: with lastSecond 100 and
						// a late pass at nowSecond 103, an alarm at 102 or 103 fires, while one at
						// 100 already belonged to the previous window, so nothing rings twice.
						if (alarmSecond > lastSecond && alarmSecond <= nowSecond) {
							// Schedules whose if_valid is not 1 are skipped, but their window
							// still passes.
							if (sEntity.if_valid == 1) {
								Message msg = new Message();
								msg.obj = sEntity;
								msg.what = 1;
								handler.sendMessage(msg);
							}
						}
					}
				lastSecond = nowSecond;

				long nowTime = System.currentTimeMillis();
				// 600000 ms is ten minutes; startTime is written before the work, so a slow or
				// failing sync waits a full interval before the next try.
				if (nowTime - OwnApplication.startTime > 600000) {
					OwnApplication.startTime = nowTime;
					try {
						List<DiffSubjectEntity> subjectList = DiffSubjectDao
								.getInstance(getApplicationContext())
								.findAll(Selector.from(DiffSubjectEntity.class).where("add_user_id", "=", OwnApplication.getCurrentUserId()));
						if (subjectList != null) {
							for (int i = 0; i < subjectList.size(); i++) {
								DiffSubjectEntity entity = subjectList.get(i);
								// Only rows still marked unsynced and owned by a nonzero user are
								// sent; difficulties go before schedules.
								if (entity.synchroedStatus == DiffSubjectEntity.SYNSTATUS_NO
										&& entity.add_user_id != 0) {
								// Rows flagged STATUS_DEL are deleted remotely; any other status
								// is uploaded as an add or update.
								if (entity.status == DiffSubjectEntity.STATUS_DEL) {
										deleteDifficulty(entity);
								} else {
									submitDifficulty(entity);
								}
								}
							}
						}

					
						List<ScheduleEntity> scheduleList = ScheduleDao
								.getInstance(getApplicationContext())
								.findAll(Selector.from(ScheduleEntity.class).where("add_user_id", "=", OwnApplication.getCurrentUserId()));
						if (scheduleList != null) {
							for (int i = 0; i < scheduleList.size(); i++) {
								ScheduleEntity entity = scheduleList.get(i);
								if (entity.synchroedStatus == ScheduleEntity.SYNSTATUS_NO
										&& entity.add_user_id != 0) {
								if (entity.status == ScheduleEntity.STATUS_DEL) {
										deleteSchedule(entity);
								} else {
									submitSchedule(entity);
				}
			}
						}
					}
					} catch (DbException e) {
						// A DbException from either query ends this cycle; if the difficulty query
						// throws, schedules are not synced this time.
						e.printStackTrace();
					}
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// onDestroy stops the thread.
					return;
				}
			}
		}
	}
}
