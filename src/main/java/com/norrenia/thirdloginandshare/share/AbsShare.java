package com.norrenia.thirdloginandshare.share;

import android.content.Context;
import android.widget.Toast;

import com.norrenia.core.rx.RxBus;
import com.norrenia.thirdloginandshare.ShareCallBackEvent;

/**
 * A share to one platform. When the platform answers, the user is told and a ShareCallBackEvent
 * goes out on the RxBus.
 */
public abstract class AbsShare {
    /**
     * QQShare hands this to the SDK only when it is an Activity.
     */
    protected final Context context;

    protected AbsShare(Context context) {
        this.context = context;
    }

    public abstract void share(ShareContent content);

    /**
     * Every platform answer ends here, giving one toast and one RxBus event.
     */
    protected void onShareEnd(boolean success, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        RxBus.getInstance().post(new ShareCallBackEvent(success));
    }

    protected void onShareSucceed() {
        onShareEnd(true, "分享成功");
    }

    protected void onShareCancel() {
        onShareEnd(false, "取消分享");
    }

    protected void onShareFailed() {
        onShareEnd(false, "分享失败");
    }
}
