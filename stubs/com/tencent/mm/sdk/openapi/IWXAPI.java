/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /** Registers the app with WeChat; false when WeChat is not there. */
    boolean registerApp(String appId);

    /** Hands a request (sign-in, share) to WeChat; false when WeChat is not there to take it. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent and hands it to the handler; false when it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
