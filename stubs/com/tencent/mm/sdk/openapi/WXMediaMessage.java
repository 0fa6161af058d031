/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXMediaMessage): the web page that
 * a share sends, with its small thumbnail.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public String title;
    public String description;
    public String webpageUrl;
    public byte[] thumbData;
}
