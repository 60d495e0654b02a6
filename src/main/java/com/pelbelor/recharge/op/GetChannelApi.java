/*
 * Fetches the channel list with op channel.getchannel against AppConfig.BASE_URL, and
 * ChannelListType lets the reply be read as List<ChannelEntity>. invoke ignores its args and
 * returns the api through toBundle.
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.ChannelEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import zhl.common.datadroid.base.ApiCall;

public class GetChannelApi extends ApiCall {

    public static RechargeApi<List<ChannelEntity>> requestChannels(Context context) throws HttpException {

        HashMap<String, Object> param = new HashMap<>();
        param.put("op", "channel.getchannel");
        // A TypeToken subclass instance is needed because List.class alone cannot carry the
        // ChannelEntity element type.
        ChannelListType type = new ChannelListType();
        RechargeApi<List<ChannelEntity>> api = new RechargeApi<List<ChannelEntity>>(type);
        api.request(context, param, AppConfig.BASE_URL);
        return api;
    }

    @Override
    public Bundle invoke(Context context, Serializable... args) throws HttpException {
        return toBundle(requestChannels(context));
    }


}
