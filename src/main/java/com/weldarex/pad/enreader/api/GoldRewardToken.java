package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.GoldRewardEn;

/**
 * Captures GoldRewardEn for Gson parsing of GoldApi.getUserGoldInfo's reply.
 */
class GoldRewardToken extends TypeToken<GoldRewardEn> {
}
