// Stand-in for umeng social's QZoneSsoHandler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appSecret) {
    }
}
