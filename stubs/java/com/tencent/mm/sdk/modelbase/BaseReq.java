// Stand-in for the WeChat SDK's BaseReq: base type of the requests sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
