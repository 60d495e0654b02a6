/*
 * Fetches a page of schedule entries, taking every request field from a ScheduleEntity used as a
 * query object. It calls checkLogin, sends the request with requestByServer and returns the
 * request holding the parsed list.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.util.HashMap;
import java.util.List;

public class ScheduleApi {
    public static ApiRequest<List<ScheduleEntity>> getScheduleData(Context context, ScheduleEntity scheduleEntity) throws HttpException, ResponseBean {
        ApkApi.checkLogin(context);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", scheduleEntity.add_user_id);
        params.put("page_size", scheduleEntity.page_size);
        params.put("type", scheduleEntity.type);
        // time is read through getAdd_time() while the other fields are read directly. The entity
        // must be non-null and filled in by the caller.
        params.put("time", scheduleEntity.getAdd_time());
        params.put("op", "schedule.getscheduledata");

        TypeToken<List<ScheduleEntity>> typeToken = new ScheduleListToken();
        ApiRequest<List<ScheduleEntity>> request = new ApiRequest<List<ScheduleEntity>>(typeToken);
        request.requestByServer(context, params);
        return request;
    }
}
