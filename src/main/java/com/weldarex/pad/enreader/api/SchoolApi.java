/*
 * Looks up schools for a city code, an area code and a branch type. It returns the request whose
 * data is the parsed list of SchoolInfoEntity.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.entity.SchoolInfoEntity;
import com.weldarex.pad.enreader.network.ApiRequest;

import java.util.HashMap;
import java.util.List;

public class SchoolApi {
    /**
     * Uses requestBySecondServer rather than requestByServer and makes no checkLogin call.
     */
    public static ApiRequest<List<SchoolInfoEntity>> getSchoolInfo(Context context,
            String city_code, String area_code, int branch_type
            ) throws HttpException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The codes are put into the map as given, so a null code is stored as a null value rather
        // than dropped.
        params.put("city_code", city_code);
        params.put("area_code", area_code);
        params.put("branch_type", branch_type);
        params.put("op", "school.getschoolinfo");

        // SchoolInfoListToken keeps the List element type for parsing.
        TypeToken<List<SchoolInfoEntity>> typeToken = new SchoolInfoListToken();
        ApiRequest<List<SchoolInfoEntity>> request = new ApiRequest<List<SchoolInfoEntity>>(typeToken);
        request.requestBySecondServer(context, params);
        return request;
    }
}
