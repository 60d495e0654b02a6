/*
 * Sends activity-related requests through ApiRequest, each typed by a TypeToken subclass so the
 * reply parses into the expected type. Each method fills an op-keyed parameter map, calls
 * requestByServer and returns the request, from which the caller reads success and data.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.ActivityEntity;
import com.weldarex.pad.enreader.network.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.share.SocializeShareEntity;

public class ActivityApi {
    public static ApiRequest<ActivityEntity> getCommandCode(Context context) throws HttpException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Reads the current user's type, so a session user must be present before this is called.
        params.put("id_type", OwnApplication.getCurrentUser().type);
        params.put("op", "activity.getcommandcode");

        TypeToken<ActivityEntity> typeToken = new ActivityToken();
        ApiRequest<ActivityEntity> request = new ApiRequest<ActivityEntity>(typeToken);
        request.requestByServer(context, params);
        return request;
    }

    public static ApiRequest<List<SocializeShareEntity>> getShareConfig(Context context) throws HttpException{
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the op name is sent, and the reply is parsed as a list of share settings.
        params.put("op", "activity.GetShareConfig");
        TypeToken<List<SocializeShareEntity>> typeToken = new ShareConfigToken();
        ApiRequest<List<SocializeShareEntity>> request = new ApiRequest<List<SocializeShareEntity>>(typeToken);
        request.requestByServer(context, params);
        return request;
    }
}
