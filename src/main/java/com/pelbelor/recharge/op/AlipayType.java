/*
 * Gson type token naming AlipayEntity as the result type for GetAlipaySignApi.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.AlipayEntity;

class AlipayType extends TypeToken<AlipayEntity> {

}
