/*
 * Base response type for recharge calls: the constructors forward the target type, as a Class or a
 * Gson TypeToken, to ApiResponse, and buildTag returns the configured app key.
 */
package com.pelbelor.recharge.api;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.config.AppConfig;

import zhl.common.utils.ApiResponse;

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
}
