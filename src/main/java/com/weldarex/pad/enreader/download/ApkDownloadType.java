package com.weldarex.pad.enreader.download;

/**
 * 缓存(CacheDao)的键
 */
public class ApkDownloadType {
    /** 书本列表 */
    public static final int BOOK_LIST = 1;
    /** 书本目录 */
    public static final int BOOK_CONTENT = 2;
    public static final int CONTENT_JSON = BOOK_CONTENT;
    /** 书页 */
    public static final int BOOK_PAGE = 3;
    public static final int PAGE_JSON = BOOK_PAGE;
    /** 安装包版本信息 */
    public static final int APK_INFO = 4;
    public static final int APK = APK_INFO;
}
