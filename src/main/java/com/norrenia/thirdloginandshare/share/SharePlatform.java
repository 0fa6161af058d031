package com.norrenia.thirdloginandshare.share;

/**
 * Where a share goes: QQ, Weibo, a WeChat chat, or WeChat moments.
 */
public enum SharePlatform {
    /**
     * A platform added here becomes a WeChat chat share in ShareFactory unless it gets its own
     * case there.
     */
    QQ, WeiBo, Wechat, Wechat_FRIENDS
}
