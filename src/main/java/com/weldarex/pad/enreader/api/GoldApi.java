/*
 * Fetches gold reward data: the user's gold summary, the gold list, and one gold item by id. Each
 * method fills an op-keyed map, sends it with requestByServer and returns the ApiRequest so the
 * caller reads the parsed result from it. None of these methods calls checkLogin.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.entity.GoldRewardEn;
import com.weldarex.pad.enreader.entity.VerificationEntity;
import com.weldarex.pad.enreader.network.ApiRequest;

import java.util.HashMap;
import java.util.List;

public class GoldApi {
    public static ApiRequest<GoldRewardEn> getUserGoldInfo(Context context) throws HttpException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op", "Gold.GetUserGoldInfo");

        TypeToken<GoldRewardEn> typeToken = new GoldRewardToken();
        ApiRequest<GoldRewardEn> request = new ApiRequest<GoldRewardEn>(typeToken);
        request.requestByServer(context, params);
        return request;
    }

    public static ApiRequest<List<GoldRewardEn>> getGoldList(
            Context context) throws HttpException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op", "Gold.GetGoldList");

        // GoldRewardListToken keeps the List element type, so the reply parses into GoldRewardEn
        // objects instead of untyped maps.
        TypeToken<List<GoldRewardEn>> typeToken = new GoldRewardListToken();
        ApiRequest<List<GoldRewardEn>> request = new ApiRequest<List<GoldRewardEn>>(typeToken);
        request.requestByServer(context, params);
        return request;
    }

    public static ApiRequest<VerificationEntity> getGoldInfo(Context context,
            long gold_id) throws HttpException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The id is sent as a long under the key id. The reply is parsed as a VerificationEntity,
        // not a GoldRewardEn.
        params.put("id", gold_id);
        params.put("op", "gold.getgoldinfo");

        TypeToken<VerificationEntity> typeToken = new VerificationToken();
        ApiRequest<VerificationEntity> request = new ApiRequest<VerificationEntity>(typeToken);
        request.requestByServer(context, params);
        return request;
    }
}
