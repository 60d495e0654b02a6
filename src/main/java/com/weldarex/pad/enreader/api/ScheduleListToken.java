/*
 * Captures List<ScheduleEntity> for Gson; used by ScheduleApi.getScheduleData.
 */
package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.ScheduleEntity;

import java.util.List;

class ScheduleListToken extends TypeToken<List<ScheduleEntity>> {
}
