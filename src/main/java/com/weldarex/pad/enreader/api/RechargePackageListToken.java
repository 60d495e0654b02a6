package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.RechargePackageEntity;

import java.util.List;

/**
 * Captures List<RechargePackageEntity> for Gson so recharge packages keep their element type.
 */
class RechargePackageListToken extends TypeToken<List<RechargePackageEntity>> {
}
