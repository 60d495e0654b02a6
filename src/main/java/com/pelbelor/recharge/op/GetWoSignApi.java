/*
 * Requests a WoEntity for a channel and product with op pay.GetWoSign against AppConfig.BASE_URL,
 * with WoSignType as the result type. invoke maps args[0] to the channel and args[1] to the
 * product, then wraps the api with toBundle.
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.WoEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;

import zhl.common.datadroid.base.ApiCall;

public class GetWoSignApi extends ApiCall {

	public static RechargeApi<WoEntity> requestWoSign(Context context, int channelId, int productId) throws HttpException {

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("product_id", productId);
        param.put("channel_id", channelId);
        // This op value is sent exactly as written, mixed case included, unlike the all-lowercase
        // op values of the other calls.
        param.put("op", "pay.GetWoSign");
        WoSignType type = new WoSignType();
        RechargeApi<WoEntity> api = new RechargeApi<WoEntity>(type);
        api.request(context, param, AppConfig.BASE_URL);
        return api;
    }

    @Override
    public Bundle invoke(Context context, Serializable... args) throws HttpException {
        return toBundle(requestWoSign(context, (Integer) args[0], (Integer) args[1]));
    }
}
