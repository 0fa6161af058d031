/*
 * Stand-in for the Weibo SDK's share handler. Weibo is not there, so no share is ever made: each
 * share answers as a user who cancels.
 */
package com.sina.weibo.sdk.share;

import android.content.Context;

public class WbShareHandler {
    public WbShareHandler(Context context) {
    }

    public void shareMessage(WeiboMultiMessage message, WbShareCallback callback) {
        callback.onWbShareCancel();
    }
}
