package com.weldarex.pad.enreader.download;

/**
 * 缓存(CacheDao)的键
 */
public class ApkDownloadType {
    /** 书本列表 */
    public static final int BOOK_LIST = 1;
    /** 书本目录 */
    public static final int CONTENT_JSON = 2;
    /** 书页 */
    public static final int PAGE_JSON = 3;
    /** 安装包版本信息 */
    public static final int APK = 4;
}
