/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent), a sign-in and share service
 * that can't be had. No QQ session is ever opened: a sign-in or a share answers as a user who
 * cancels, and no activity result is ever QQ's.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    /**
     * Empty here, since no session is ever opened; the SDK's logout drops the stored QQ session.
     */
    public void logout(Context context) {
    }

    public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }
}
