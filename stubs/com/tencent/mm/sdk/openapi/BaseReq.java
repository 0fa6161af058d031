/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.BaseReq): a request that the app
 * sends to WeChat with IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Has no transaction field or bundle methods, unlike WeChat's BaseReq.
 */
public abstract class BaseReq {
    public abstract int getType();
}
