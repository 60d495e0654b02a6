/*
 * Gson type token for a List of ContentEntity, so CacheDao can parse cached content JSON with its
 * element type kept.
 */
package com.weldarex.pad.enreader.download;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.ContentEntity;

import java.util.List;

class BookContentTypeToken extends TypeToken<List<ContentEntity>> {
	final CacheDao cacheDao;

	BookContentTypeToken(CacheDao cacheDao) {
		this.cacheDao = cacheDao;
	}
}
