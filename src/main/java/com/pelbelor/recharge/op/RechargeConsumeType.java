/*
 * Subclassing TypeToken keeps List<RechargeConsumeEntity> at runtime for GetRechargeConsumeApi.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.RechargeConsumeEntity;

import java.util.List;

class RechargeConsumeType extends TypeToken<List<RechargeConsumeEntity>> {

}
