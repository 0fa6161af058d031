/*
 * Sends the page to a QQ chat through a Tencent instance. As its own IUiListener, it turns the
 * SDK's complete, error and cancel answers into the common AbsShare ending: a toast plus a
 * ShareCallBackEvent.
 */
package com.norrenia.thirdloginandshare.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares a web page to a QQ chat through the Tencent SDK.
 */
public class QQShare extends AbsShare implements IUiListener {
    static final String APP_ID = "YOUR_QQ_APP_ID";

    QQShare(Context context) {
        super(context);
    }

    @Override
    public void share(ShareContent content) {
        // The bundle carries the content's thumb as the image URL and the app's package name as
        // appName.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.title);
        params.putString("summary", content.disc);
        params.putString("targetUrl", content.url);
        params.putString("imageUrl", content.thumb);
        params.putString("appName", context.getApplicationContext().getPackageName());
        // The SDK gets an Activity only when the given context is one; any other context passes
        // null.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        Tencent.createInstance(APP_ID, context.getApplicationContext()).shareToQQ(activity, params, this);
    }

    @Override
    public void onComplete(Object response) {
        onShareSucceed();
    }

    @Override
    public void onError(UiError e) {
        onShareFailed();
    }

    @Override
    public void onCancel() {
        onShareCancel();
    }
}
