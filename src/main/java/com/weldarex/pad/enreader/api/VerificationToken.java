/*
 * Captures VerificationEntity for Gson; used by GoldApi.getGoldInfo.
 */
package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.VerificationEntity;

class VerificationToken extends TypeToken<VerificationEntity> {
}
