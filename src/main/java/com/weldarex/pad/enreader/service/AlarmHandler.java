/*
 * Passes each ScheduleEntity in a message's obj field to AlarmService.showAlarm, on the thread of
 * the Looper this handler is bound to.
 */
package com.weldarex.pad.enreader.service;

import android.os.Handler;
import android.os.Message;

import com.weldarex.pad.enreader.entity.ScheduleEntity;

class AlarmHandler extends Handler {
	final AlarmService alarmService;

	AlarmHandler(AlarmService alarmService) {
		super();
		this.alarmService = alarmService;
	}

	
	@Override
	public void handleMessage(Message msg) {
		ScheduleEntity schedule = (ScheduleEntity) msg.obj;
		alarmService.showAlarm(schedule);
	}
	
}
