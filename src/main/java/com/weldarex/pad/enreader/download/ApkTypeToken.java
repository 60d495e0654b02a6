/*
 * Gson type token describing one ApkEntity, passed by CacheDao when parsing cached APK JSON.
 */
package com.weldarex.pad.enreader.download;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.ApkEntity;

class ApkTypeToken extends TypeToken<ApkEntity> {
	final CacheDao cacheDao;

	ApkTypeToken(CacheDao cacheDao) {
		this.cacheDao = cacheDao;
	}
}
