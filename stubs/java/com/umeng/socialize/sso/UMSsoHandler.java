// Stand-in for umeng social's UMSsoHandler: a share platform's sign-in; signs in nowhere.
package com.umeng.socialize.sso;

public class UMSsoHandler {

    public void addToSocialSDK() {
    }
}
