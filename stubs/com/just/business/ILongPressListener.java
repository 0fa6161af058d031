/*
 * Stand-in for the AgentWeb add-on's ILongPressListener (not served by a registry): told of a long
 * press on a web page; true when it handled the press.
 */
package com.just.business;

import android.app.Activity;
import android.webkit.WebView;

public interface ILongPressListener {
    boolean onLongPress(Activity activity, WebView.HitTestResult result, String url);
}
