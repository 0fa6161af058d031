/*
 * Sends the page's title, description and URL to Weibo with itself as the callback. The SDK's
 * success, cancel and failure each end in the matching AbsShare method, which shows a toast and
 * posts a ShareCallBackEvent.
 */
package com.norrenia.thirdloginandshare.share;

import android.content.Context;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.share.WeiboMultiMessage;

/**
 * Shares a web page to Weibo through the Weibo SDK.
 */
public class WeiBoShare extends AbsShare implements WbShareCallback {

    WeiBoShare(Context context) {
        super(context);
    }

    @Override
    public void share(ShareContent content) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.title = content.title;
        message.description = content.disc;
        message.actionUrl = content.url;
        // A new handler is made for each share, on the context that was given to the factory.
        new WbShareHandler(context).shareMessage(message, this);
    }

    @Override
    public void onWbShareSuccess() {
        onShareSucceed();
    }

    @Override
    public void onWbShareCancel() {
        onShareCancel();
    }

    @Override
    public void onWbShareFail() {
        onShareFailed();
    }
}
