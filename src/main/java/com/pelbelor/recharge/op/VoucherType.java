/*
 * Gson type token naming ResultEntity as the result type for GetVoucherApi.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.ResultEntity;

class VoucherType extends TypeToken<ResultEntity> {

}
