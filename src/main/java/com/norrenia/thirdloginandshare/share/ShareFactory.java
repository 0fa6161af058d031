/*
 * Maps a platform to its share. Wechat_FRIENDS gets a moments WXShare, and Wechat, or any value
 * not listed, gets a chat WXShare.
 */
package com.norrenia.thirdloginandshare.share;

import android.content.Context;

/**
 * Makes the share for a platform.
 */
public class ShareFactory {

    /**
     * A null platform throws NullPointerException at the switch.
     */
    public static AbsShare createShare(Context context, SharePlatform platform) {
        switch (platform) {
            case QQ:
                return new QQShare(context);
            case WeiBo:
                return new WeiBoShare(context);
            case Wechat_FRIENDS:
                return new WXShare(context, true);
            default:
                return new WXShare(context, false);
        }
    }
}
