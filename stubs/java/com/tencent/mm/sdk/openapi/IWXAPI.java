// Stand-in for the WeChat SDK's IWXAPI: the app's handle to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Hands a reply that WeChat sent in the intent to the handler; false when it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Sends a request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);
}
