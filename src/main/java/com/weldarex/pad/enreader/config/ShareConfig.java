/*
 * Holds the WX and QQ app ids and secrets used for sharing, plus the launcher drawable as the
 * share icon.
 */
package com.weldarex.pad.enreader.config;

import com.weldarex.wb.enreader.R;

/**
 * 分享平台参数
 */
public final class ShareConfig {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";
    public static final int SHARE_ICON = R.drawable.icon_launcher;
}
