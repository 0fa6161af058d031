package com.norrenia.thirdloginandshare.share;

import android.content.Context;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * Shares a web page to a WeChat chat or to moments. WeChat answers through the app's
 * WXEntryActivity, which hands the answer to onResp.
 */
public class WXShare extends AbsShare {
    static final String APP_ID = "YOUR_WX_APP_ID";
    /** The share waiting for WeChat's answer. */
    private static WXShare waiting;

    private final boolean moments;

    WXShare(Context context, boolean moments) {
        super(context);
        this.moments = moments;
    }

    @Override
    public void share(ShareContent content) {
        // No thumbnail is set; only the title, description and URL go out.
        WXMediaMessage message = new WXMediaMessage();
        message.title = content.title;
        message.description = content.disc;
        message.webpageUrl = content.url;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // This is set before sendReq because WeChat answers later, through WXEntryActivity. Only
        // one share can wait at a time, and a newer share replaces an older one.
        waiting = this;
        // If sendReq returns false, WeChat never got the request and no answer will come, so the
        // share fails at once.
        if (!WXAPIFactory.createWXAPI(context, APP_ID).sendReq(req)) {
            waiting = null;
            onShareFailed();
        }
    }

    /** WeChat's answer to the share sent last. */
    public static void onResp(BaseResp resp) {
        // The waiting share is read and cleared first, so a repeated or stray answer finds nothing
        // and is dropped.
        WXShare share = waiting;
        waiting = null;
        if (share == null) {
            return;
        }
        // Any code other than OK or a user cancel counts as a failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            share.onShareSucceed();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            share.onShareCancel();
        } else {
            share.onShareFailed();
        }
    }
}
