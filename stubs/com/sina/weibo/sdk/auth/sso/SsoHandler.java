/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler), a sign-in service that
 * can't be had. The Weibo client is never there, so a sign-in answers as a user who cancels; an
 * activity result handed back is read as the client would answer: its extras on RESULT_OK, a
 * cancel otherwise.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private WeiboAuthListener listener;

    /**
     * Keeps neither argument, unlike the Weibo SDK's handler.
     */
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        listener.onCancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null)
            return;
        if (resultCode == Activity.RESULT_OK && data != null)
            listener.onComplete(data.getExtras());
        else
            listener.onCancel();
    }
}
