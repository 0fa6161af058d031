package com.norrenia.openimage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens the full-screen image viewer on a list of image URLs at a position.
 */
public class OpenImageUtils {

    public static void openImage(Context context, int position, String[] urls) {
        // A null or empty list opens nothing.
        if (urls == null || urls.length == 0) {
            return;
        }
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(ImageViewerActivity.KEY_URLS, urls);
        intent.putExtra(ImageViewerActivity.KEY_POSITION, position);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK or Android refuses it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The URLs joined by commas, as a page's script hands them over. */
    public static void openImage(Context context, String urls, int position) {
        if (!TextUtils.isEmpty(urls)) {
            // "a,b" gives two pages. Trailing empty entries are dropped by split, so "a,b," gives
            // two as well.
            openImage(context, position, urls.split(","));
        }
    }
}
