package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.ScheduleApi;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.pad.enreader.network.ResponseBean;
import com.weldarex.pad.enreader.network.ResultBundles;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.a_2;

public class ScheduleSaveHandler implements a_2.b_2{

	private static final String scheduleKey = "SCHEDULE_KEY";
	
	/**
	 * Fixed id 4. The schedule goes under scheduleKey.
	 */
	public static Request newRequest(ScheduleEntity sch) {
		Request request = new Request(4);
		request.a(scheduleKey, sch);
		return request;
	}

	/**
	 * The request id is not checked. The stored value must be a ScheduleEntity or the cast throws
	 * ClassCastException.
	 */
	@Override
	public Bundle a(Context context, Request request) throws HttpException,
			ResponseBean {
		ScheduleEntity sch = (ScheduleEntity) request.u(scheduleKey);
		return ResultBundles.toBundle(ScheduleApi.getScheduleData(context, sch));
	}

}
