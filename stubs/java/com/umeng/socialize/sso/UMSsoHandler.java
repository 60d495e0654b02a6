// Stand-in for umeng social's UMSsoHandler: a platform's app id and secret; signs in nowhere.
package com.umeng.socialize.sso;

public class UMSsoHandler {

    protected final String appId;
    protected final String appSecret;

    public UMSsoHandler(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void addToSocialSDK() {
    }
}
