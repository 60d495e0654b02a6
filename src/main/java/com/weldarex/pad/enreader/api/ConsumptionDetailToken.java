package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.PurchaseLogEntity;

import java.util.List;

/**
 * Captures List<PurchaseLogEntity> for Gson, keeping the element type despite erasure.
 */
class ConsumptionDetailToken extends TypeToken<List<PurchaseLogEntity>> {
}
