/*
 * Wraps the server calls for recharging and buying: order status, consumption and recharge
 * history, packages, payment signing and book purchase. Each method puts its inputs and an op name
 * into a map, sends it with requestByServer and returns the ApiRequest for the caller to read.
 * Every method except getRechargePackages calls ApkApi.checkLogin first, which is why those
 * methods declare ResponseBean.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.OrderStatusEntity;
import com.weldarex.pad.enreader.entity.PurchaseLogEntity;
import com.weldarex.pad.enreader.entity.RechargePackageEntity;
import com.weldarex.pad.enreader.entity.VerificationEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.util.HashMap;
import java.util.List;

//充值
public class PurchaseApi {
    //    根据订单号获取交易状态
    public static ApiRequest<OrderStatusEntity> getTransactionStatus(Context context, String out_trade_no) throws HttpException, ResponseBean {
        ApkApi.checkLogin(context);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // out_trade_no is sent as given, and the reply is parsed into OrderStatusEntity through
        // TransactionStatusToken.
        params.put("out_trade_no", out_trade_no);
        params.put("op", "purcahse.gettranstatus");

        TypeToken<OrderStatusEntity> typeToken = new TransactionStatusToken();
        ApiRequest<OrderStatusEntity> request = new ApiRequest<OrderStatusEntity>(typeToken);
        request.requestByServer(context, params);
        return request;
    }

    //    获取消费明细
    public static ApiRequest<List<PurchaseLogEntity>> getConsumptionDetails(
            Context context, int type, int add_time, int page_size, int up_down
            ) throws HttpException, ResponseBean {
        ApkApi.checkLogin(context);

        HashMap<String, Object> params = new HashMap<String, Object>();
        // type, add_time, page_size and up_down are forwarded unchanged. No range checks happen on
        // the client, so paging values are whatever the caller passes.
        params.put("type", type);
        params.put("add_time", add_time);
        params.put("page_size", page_size);
        params.put("up_down", up_down);
        params.put("op", "Purcahse.GetConsumptionDetail");

        // ConsumptionDetailToken and RechargeDetailToken both capture List<PurchaseLogEntity>, so
        // both histories parse into the same entity type.
        TypeToken<List<PurchaseLogEntity>> typeToken = new ConsumptionDetailToken();
        ApiRequest<List<PurchaseLogEntity>> request = new ApiRequest<List<PurchaseLogEntity>>(typeToken);
        request.requestByServer(context, params);
        return request;
    }

    //    获取充值明细
    public static ApiRequest<List<PurchaseLogEntity>> getRechargeDetails(
            Context context, int add_time, int page_size, int up_down
            ) throws HttpException, ResponseBean {
        ApkApi.checkLogin(context);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Uses the same paging keys as getConsumptionDetails, but sends no type.
        params.put("add_time", add_time);
        params.put("page_size", page_size);
        params.put("up_down", up_down);
        params.put("op", "Purcahse.getrechargedetails");

        TypeToken<List<PurchaseLogEntity>> typeToken = new RechargeDetailToken();
        ApiRequest<List<PurchaseLogEntity>> request = new ApiRequest<List<PurchaseLogEntity>>(typeToken);
        request.requestByServer(context, params);
        return request;
    }

    //		获取充值套餐
    public static ApiRequest<List<RechargePackageEntity>> getRechargePackages(Context context) throws HttpException {

        // There is no checkLogin call here, so this method declares only HttpException.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op", "Purcahse.GetRechargePackages");
        TypeToken<List<RechargePackageEntity>> typeToken = new RechargePackageListToken();
        ApiRequest<List<RechargePackageEntity>> request = new ApiRequest<List<RechargePackageEntity>>(typeToken);
        request.requestByServer(context, params);
        return request;
    }

    //		获取签名信息
    public static ApiRequest<VerificationEntity> getSignInfo(Context context,
            int charge_money) throws HttpException, ResponseBean {
        ApkApi.checkLogin(context);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op", "Purcahse.GetSignInfo");
        // charge_money is sent as the int given, and the reply is parsed into VerificationEntity
        // through SignInfoToken.
        params.put("charge_money", charge_money);

        TypeToken<VerificationEntity> typeToken = new SignInfoToken();
        ApiRequest<VerificationEntity> request = new ApiRequest<VerificationEntity>(typeToken);
        request.requestByServer(context, params);
        return request;
    }

    //		购书接口
    public static ApiRequest<BookBuyEntity> buyBook(
            Context context, BookEntity book_entity, int gold_type
            ) throws HttpException, ResponseBean {
        ApkApi.checkLogin(context);
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("op", "purcahse.paybook");
        // Both the id and the gold amount are read from the passed BookEntity, so book_entity must
        // be non-null. The gold value is taken from the entity, not computed here, and gold_type
        // is forwarded unchanged.
        params.put("book_id", book_entity.id);
        params.put("gold_type", gold_type);
        params.put("gold", book_entity.gold);
        TypeToken<BookBuyEntity> typeToken = new BookBuyToken();
        ApiRequest<BookBuyEntity> request = new ApiRequest<BookBuyEntity>(typeToken);
        request.requestByServer(context, params);
        return request;
    }
}
