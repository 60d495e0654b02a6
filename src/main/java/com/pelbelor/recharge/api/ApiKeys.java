/*
 * Binds recharge-service operations to negative int keys: every constant carries an @ApiClass
 * annotation naming the op class that handles it, and the class extends ApiModule so the keys and
 * their classes sit in one module. All twelve key values are distinct, and that must hold, since a
 * repeated value would point two operations at one key.
 */
package com.pelbelor.recharge.api;

import com.pelbelor.recharge.op.GetAccountApi;
import com.pelbelor.recharge.op.GetAlipaySignApi;
import com.pelbelor.recharge.op.GetChannelApi;
import com.pelbelor.recharge.op.GetOrderStatusApi;
import com.pelbelor.recharge.op.GetProductApi;
import com.pelbelor.recharge.op.GetRechargeConsumeApi;
import com.pelbelor.recharge.op.GetRechargeGiveApi;
import com.pelbelor.recharge.op.GetRechargeRecordApi;
import com.pelbelor.recharge.op.GetUnionPayOrderApi;
import com.pelbelor.recharge.op.GetVoucherApi;
import com.pelbelor.recharge.op.GetWoSignApi;
import com.pelbelor.recharge.op.GetWxpayApi;

import zhl.common.datadroid.base.ApiClass;
import zhl.common.datadroid.base.ApiModule;

public class ApiKeys extends ApiModule {
    @ApiClass(ApiClassName = GetAlipaySignApi.class)
    public static final int OP_KEY_RECHARGE_ALIPAY_SIGN = -29999999;

    @ApiClass(ApiClassName = GetAccountApi.class)
    public static final int OP_KEY_ACCOUNT_INFO = -49999999;

    @ApiClass(ApiClassName = GetChannelApi.class)
    public static final int OP_KEY_RECHARGE_CHANNEL = -9999999;

    @ApiClass(ApiClassName = GetProductApi.class)
    public static final int OP_KEY_RECHARGE_PRODUCT = -19999999;

    @ApiClass(ApiClassName = GetRechargeConsumeApi.class)
    public static final int OP_KEY_RECHARGE_CONSUME = -79999999;

    @ApiClass(ApiClassName = GetRechargeGiveApi.class)
    public static final int OP_KEY_RECHARGE_GIVE = -89999999;

    @ApiClass(ApiClassName = GetRechargeRecordApi.class)
    public static final int OP_KEY_RECHARGE_RECORD = -69999999;

    @ApiClass(ApiClassName = GetOrderStatusApi.class)
    public static final int OP_KEY_ORDER_STATUS = -39999999;

    @ApiClass(ApiClassName = GetVoucherApi.class)
    public static final int OP_KEY_RECHARGE_VOUCHER = -99999999;

    @ApiClass(ApiClassName = GetWoSignApi.class)
    public static final int OP_KEY_RECHARGE_WO_SIGN = -59999999;

    /**
     * These last two keys leave the -x9999999 pattern the others follow (-9999999, -19999999 and
     * so on up to -99999999). A new key only has to be a value not already used here.
     */
    @ApiClass(ApiClassName = GetUnionPayOrderApi.class)
    public static final int OP_KEY_RECHARGE_UNION_PAY = -1000000000;

    @ApiClass(ApiClassName = GetWxpayApi.class)
    public static final int OP_KEY_RECHARGE_WX_PAY = -1000000001;
}
