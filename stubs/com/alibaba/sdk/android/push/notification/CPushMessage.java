/*
 * Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push.notification.CPushMessage): a
 * pushed message.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String title;

    public CPushMessage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
