// Stand-in for umeng social's BaseShareContent: the content shared to one platform (nothing is shared here, so it keeps none).
package com.umeng.socialize.media;

public class BaseShareContent implements UMediaObject {

    public void setTitle(String title) {
    }

    public void setShareContent(String shareContent) {
    }

    public void setShareImage(UMImage shareImage) {
    }

    public void setTargetUrl(String targetUrl) {
    }
}
