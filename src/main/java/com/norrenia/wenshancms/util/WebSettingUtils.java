package com.norrenia.wenshancms.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings of the article pages, for a WebView that is not built by AgentWeb.
 */
public class WebSettingUtils {

    /** Script (the page's image taps and sizes), storage and a page that fits the screen width. */
    public static void toAgentWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // The pages' scripts run only with JavaScript on.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, the page is laid out at its own width and zoomed out to fit
        // the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Used only when the page declares no encoding of its own.
        settings.setDefaultTextEncodingName("utf-8");
    }
}
