package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.PurchaseLogEntity;

import java.util.List;

/**
 * Captures List<PurchaseLogEntity> for Gson; used by PurchaseApi.getRechargeDetails.
 */
class RechargeDetailToken extends TypeToken<List<PurchaseLogEntity>> {
}
