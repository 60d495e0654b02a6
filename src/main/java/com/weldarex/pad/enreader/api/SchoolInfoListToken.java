/*
 * Captures List<SchoolInfoEntity> for Gson; used by SchoolApi.getSchoolInfo.
 */
package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.SchoolInfoEntity;

import java.util.List;

class SchoolInfoListToken extends TypeToken<List<SchoolInfoEntity>> {
}
