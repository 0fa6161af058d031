package com.norrenia.wenshancms.util;

import android.webkit.WebView;

import com.just.library.AgentWebSettings;

/**
 * The article pages' settings for the WebViews that AgentWeb builds.
 */
public class NewsWebSettings implements AgentWebSettings {
    /**
     * The settings hold no state, so one instance serves every WebView.
     */
    private static final NewsWebSettings INSTANCE = new NewsWebSettings();

    public static NewsWebSettings getInstance() {
        return INSTANCE;
    }

    @Override
    public void toSetting(WebView webView) {
        // Uses the same settings as a WebView not built by AgentWeb, so both kinds of article page
        // behave alike.
        WebSettingUtils.toAgentWebSettings(webView);
    }
}
