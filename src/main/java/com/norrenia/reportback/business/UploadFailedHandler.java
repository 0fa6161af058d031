/*
 * Shared logger for upload failures. getInstance creates one instance on its first call, under the
 * class lock, and handleException writes each cause to the error log with its stack trace.
 */
package com.norrenia.reportback.business;

import android.content.Context;
import android.util.Log;

/**
 * Where a failed upload's cause is recorded: the log.
 */
public class UploadFailedHandler {
    private static UploadFailedHandler instance;

    private UploadFailedHandler() {
    }

    public static synchronized UploadFailedHandler getInstance(Context context) {
        if (instance == null) {
            instance = new UploadFailedHandler();
        }
        return instance;
    }

    public void handleException(Throwable e) {
        Log.e("UploadFailedHandler", "upload failed", e);
    }
}
