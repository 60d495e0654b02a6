/*
 * Gson type token naming WXPayEntity as the result type for GetWxpayApi.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.WXPayEntity;

class WxpayType extends TypeToken<WXPayEntity> {

}
