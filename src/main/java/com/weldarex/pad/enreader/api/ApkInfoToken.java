package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.ApkEntity;

/**
 * Captures ApkEntity for Gson so ApkApi can parse version info.
 */
class ApkInfoToken extends TypeToken<ApkEntity> {
}
