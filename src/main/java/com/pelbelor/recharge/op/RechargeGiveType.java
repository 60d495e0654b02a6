/*
 * Subclassing TypeToken keeps List<RechargeGiveEntity> at runtime for GetRechargeGiveApi.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.RechargeGiveEntity;

import java.util.List;

class RechargeGiveType extends TypeToken<List<RechargeGiveEntity>> {
}
