// Stand-in for the WeChat SDK's BaseResp: a reply delivered to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** Echoes the transaction of the request this replies to. */
    public String transaction;

    /** The kind of request this replies to (5 = pay). */
    public abstract int getType();
}
