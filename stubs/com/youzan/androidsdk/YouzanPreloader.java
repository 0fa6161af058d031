/*
 * Stand-in for the Youzan SDK's preloader: loads a shop page once in a WebView that is not shown,
 * so that the page is in the web cache when the shop opens. Call it on the main thread.
 */
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.WebView;

public class YouzanPreloader {
    public static void preloadHtml(Context context, String url) {
        new WebView(context.getApplicationContext()).loadUrl(url);
    }
}
