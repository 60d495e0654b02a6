/*
 * Captures List<SocializeShareEntity> for Gson; used by ActivityApi.getShareConfig.
 */
package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import zhl.common.share.SocializeShareEntity;

class ShareConfigToken extends TypeToken<List<SocializeShareEntity>> {
}
