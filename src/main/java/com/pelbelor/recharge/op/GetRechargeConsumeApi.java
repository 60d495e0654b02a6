/*
 * Fetches one page of the consumption list with op order.getconsumelist. It passes the caller's
 * page number and a fixed page size to AppConfig.BASE_URL, and results are read as
 * List<RechargeConsumeEntity>. invoke takes the page number from args[0].
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.RechargeConsumeEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import zhl.common.datadroid.base.ApiCall;

public class GetRechargeConsumeApi extends ApiCall {

    public static RechargeApi<List<RechargeConsumeEntity>> requestConsumeList(Context context, int pageNo) throws HttpException {
        HashMap<String, Object> param = new HashMap<>();
        param.put("page_no", pageNo);
        // page_size is fixed at 20 for every call and only pageNo varies, so asking for page 1 and
        // then page 2 requests two pages of 20.
        param.put("page_size", 20);
        param.put("op", "order.getconsumelist");
        RechargeConsumeType type = new RechargeConsumeType();
        RechargeApi<List<RechargeConsumeEntity>> api = new RechargeApi<List<RechargeConsumeEntity>>(type);
        api.request(context, param, AppConfig.BASE_URL);
        return api;
    }

    @Override
    public Bundle invoke(Context context, Serializable... args) throws HttpException {
        return toBundle(requestConsumeList(context, (Integer) args[0]));
    }

}
