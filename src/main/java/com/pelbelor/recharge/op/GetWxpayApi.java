/*
 * Requests a pay order for a channel and product with op pay.getwxpayorder. The request goes to
 * AppConfig.BASE_URL and the reply is parsed as WXPayEntity through WxpayType. invoke reads the
 * channel id and then the product id from args, and wraps the api in a Bundle.
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.WXPayEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;

import zhl.common.datadroid.base.ApiCall;

public class GetWxpayApi extends ApiCall {

    public static RechargeApi<WXPayEntity> requestWxpayOrder(Context context,int channelId, int productId) throws HttpException{
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("product_id", productId);
        param.put("channel_id", channelId);
        param.put("op", "pay.getwxpayorder");
        WxpayType type = new WxpayType();
        RechargeApi<WXPayEntity> api = new RechargeApi<WXPayEntity>(type);
        api.request(context, param, AppConfig.BASE_URL);
        return api;
	}

	@Override
	public Bundle invoke(Context context, Serializable... args) throws HttpException {
        // Both args are unboxed; with fewer than two arguments this throws
        // ArrayIndexOutOfBoundsException before the request.
        return toBundle(requestWxpayOrder(context, (Integer) args[0], (Integer) args[1]));
	}

}
