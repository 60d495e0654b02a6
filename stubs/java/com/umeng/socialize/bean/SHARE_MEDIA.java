// Stand-in for umeng social's SHARE_MEDIA (share platforms).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    TENCENT,
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
