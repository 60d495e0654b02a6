/*
 * Fetches schedule data for a ScheduleEntity through ScheduleApi.getScheduleData. The entity
 * travels in the request under scheduleKey.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.ScheduleApi;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.pad.enreader.network.ResponseBean;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class ScheduleListHandler implements AbstractRequestService.RequestProcessor {

	private static final String scheduleKey = "SCHEDULE_KEY";
	
	/**
	 * Fixed id 4, with the memory cache left at its default.
	 */
	public static Request newRequest(ScheduleEntity schedule) {
		Request request = new Request(4);
		request.put(scheduleKey, schedule);
		return request;
	}

	/**
	 * Every request reaching here is treated as a schedule query, because the request type is not
	 * checked.
	 */
	@Override
	public Bundle process(Context context, Request request) throws HttpException,
			ResponseBean {
		ScheduleEntity schedule = (ScheduleEntity) request.getSerializable(scheduleKey);
		return ApiCall.toBundle(ScheduleApi.getScheduleData(context, schedule));
	}

}
