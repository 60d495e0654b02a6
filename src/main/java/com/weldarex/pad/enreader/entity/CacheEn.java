/*
 * Caches a string value under an int cacheKey, with an optional addTime.
 */
package com.weldarex.pad.enreader.entity;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class CacheEn implements Serializable {
    @Id
    public int id;
    public int cacheKey;
    public String cacheValue;
    public long addTime;

    public CacheEn() {
    }

    /**
     * addTime stays 0 with this constructor.
     */
    public CacheEn(int cacheKey, String cacheValue) {
        this.cacheKey = cacheKey;
        this.cacheValue = cacheValue;
    }

    public CacheEn(int cacheKey, String cacheValue, long addTime) {
        this.cacheKey = cacheKey;
        this.cacheValue = cacheValue;
        this.addTime = addTime;
    }

}
