/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXMediaMessage): what is shared, a
 * title, a description, a small thumbnail and the shared object.
 */
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }
}
