/*
 * Fetches one page of recharge records with op order.getrechargelist. It sends the caller's page
 * number and a page size of 20 to AppConfig.BASE_URL, and the reply is typed as
 * List<RechargeRecordEntity>. invoke takes the page from args[0].
 */
package com.pelbelor.recharge.op;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.pelbelor.recharge.Entity.RechargeRecordEntity;
import com.pelbelor.recharge.api.RechargeApi;
import com.pelbelor.recharge.config.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import zhl.common.datadroid.base.ApiCall;

public class GetRechargeRecordApi extends ApiCall {

    public static RechargeApi<List<RechargeRecordEntity>> requestRechargeList(Context context, int pageNo) throws HttpException {
        HashMap<String, Object> param = new HashMap<>();
        param.put("page_no", pageNo);
        param.put("page_size", 20);
        param.put("op", "order.getrechargelist");
        // The consume and given-voucher list calls use the same page_size of 20, so all three
        // lists page alike.
        RechargeRecordType type = new RechargeRecordType();
        RechargeApi<List<RechargeRecordEntity>> api = new RechargeApi<List<RechargeRecordEntity>>(type);
        api.request(context, param, AppConfig.BASE_URL);
        return api;
    }

    @Override
    public Bundle invoke(Context context, Serializable... args) throws HttpException {
        return toBundle(requestRechargeList(context, (Integer) args[0]));
    }

}
