/*
 * Lists the products of one channel. channel_id and op product.getproduct are sent to
 * AppConfig.BASE_URL, and the reply is read as List<ProductEntity> through ProductListType. invoke
 * takes the channel id from args[0] and wraps the api with toBundle.
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.ProductEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import zhl.common.datadroid.base.ApiCall;

public class GetProductApi extends ApiCall {

    public static RechargeApi<List<ProductEntity>> requestProducts(Context context, int channelId) throws HttpException {

        HashMap<String, Object> param = new HashMap<>();
        param.put("channel_id", channelId);
        param.put("op", "product.getproduct");
        ProductListType type = new ProductListType();
        RechargeApi<List<ProductEntity>> api = new RechargeApi<>(type);
        api.request(context, param, AppConfig.BASE_URL);
        return api;

    }

    @Override
    public Bundle invoke(Context context, Serializable... args) throws HttpException {
        // The cast unboxes args[0], so a null or non-Integer first argument throws before any
        // request is made.
        return toBundle(requestProducts(context, (Integer) args[0]));
    }
}
