/*
 * Stand-in for the Weibo SDK's share message (a sign-in and share service that can't be had):
 * the web page to share.
 */
package com.sina.weibo.sdk.share;

public class WeiboMultiMessage {
    /**
     * The SDK's message holds text, image and media objects instead.
     */
    public String title;
    public String description;
    public String actionUrl;
}
