package com.pelbelor.recharge.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.config.AppConfig;

import java.util.Map;

import zhl.common.utils.ApiResponse;

/**
 * Three constructors: a plain Class, a Gson TypeToken for generic types such as lists, or none.
 */
public class RechargeApi<T> extends ApiResponse<T> {
    public RechargeApi(Class<T> genericTypeClazz) {
        super(genericTypeClazz);
    }

    public RechargeApi(TypeToken<T> typeToken) {
        super(typeToken);
    }

    public RechargeApi() {
    }

    @Override
    public String buildPath() {
        // Both path and method are null here.
        return null;
    }

    @Override
    public String buildMethod() {
        return null;
    }

    @Override
    public String buildTag() {
        return AppConfig.APP_KEY;
    }

    /**
     * Passes map and token straight to the inherited request, unchanged.
     */
    public void request2(Context ctx, Map<String, Object> map, String token) throws HttpException {
        super.request(ctx, map, token);
    }
}
