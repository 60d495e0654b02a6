package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.GoldRewardEn;

import java.util.List;

/**
 * Captures List<GoldRewardEn> for Gson so GoldApi.getGoldList keeps its element type.
 */
class GoldRewardListToken extends TypeToken<List<GoldRewardEn>> {
}
