/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.BaseReq): a request the app hands to
 * WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
