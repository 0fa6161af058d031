/*
 * Stand-in for AgentWeb's AgentWebSettings (not served by a registry): settings that AgentWeb
 * applies to the WebView it creates.
 */
package com.just.library;

import android.webkit.WebView;

public interface AgentWebSettings {
    void toSetting(WebView webView);
}
