/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo), a sign-in service that can't be
 * had: the app's key, redirect address and asked-for scope of a sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * All four arguments are dropped, unlike the Weibo SDK.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
