/*
 * Subclassing TypeToken keeps List<RechargeRecordEntity> at runtime for GetRechargeRecordApi.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.RechargeRecordEntity;

import java.util.List;

class RechargeRecordType extends TypeToken<List<RechargeRecordEntity>> {

}
