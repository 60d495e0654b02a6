/*
 * Fetches one page of given vouchers with op order.getgivenvoucherlist. It sends page_no from the
 * caller and page_size 20 to AppConfig.BASE_URL, and RechargeGiveType makes the reply a
 * List<RechargeGiveEntity>. invoke reads the page number from args[0].
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.RechargeGiveEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import zhl.common.datadroid.base.ApiCall;

public class GetRechargeGiveApi extends ApiCall {

    public static RechargeApi<List<RechargeGiveEntity>> requestGiveList(Context context, int pageNo) throws HttpException {
        HashMap<String, Object> param = new HashMap<>();
        // pageNo is not checked here, so zero or negative values are passed on exactly as given.
        param.put("page_no", pageNo);
        param.put("page_size", 20);
        param.put("op", "order.getgivenvoucherlist");
        RechargeGiveType type = new RechargeGiveType();
        RechargeApi<List<RechargeGiveEntity>> api = new RechargeApi<List<RechargeGiveEntity>>(type);
        api.request(context, param, AppConfig.BASE_URL);
        return api;
    }

    @Override
    public Bundle invoke(Context context, Serializable... args) throws HttpException {
        return toBundle(requestGiveList(context, (Integer) args[0]));
    }
}
