/*
 * Shows a web page in a WebView built in code. The address comes from getWebUrl(), which reads the
 * fragment's arguments by default. A WebChromeClient passes each page title to onReceivedTitle,
 * which fills the host's title bar only when it is empty.
 */
package com.norrenia.lzcms.liveroom.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrenia.core.common.act.WhiteTopBarActivity;

/**
 * A web page: the address in the argument "BaseAndroidWebFragment_web_url" (or getWebUrl()),
 * opened in a WebView that keeps its links. Under a white title bar with no title, the page's
 * title is shown.
 */
public class BaseAndroidWebFragment extends Fragment {
    public static final String KEY_WEB_URL = "BaseAndroidWebFragment_web_url";
    protected WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // JavaScript and DOM storage are switched on for pages that rely on them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                BaseAndroidWebFragment.this.onReceivedTitle(view, title);
            }
        });
        String url = getWebUrl();
        // With no address the WebView stays blank rather than loading an empty URL.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    protected String getWebUrl() {
        // Missing arguments or a missing key give null, which leaves the page blank.
        return getArguments() == null ? null : getArguments().getString(KEY_WEB_URL);
    }

    protected void onReceivedTitle(WebView view, String title) {
        if (getActivity() instanceof WhiteTopBarActivity) {
            WhiteTopBarActivity host = (WhiteTopBarActivity) getActivity();
            // Only an empty title bar is filled, so a title given when the screen was opened takes
            // precedence over the page's own title.
            if (TextUtils.isEmpty(host.getTopBarTitleText().getText())) {
                host.getTopBarTitleText().setText(title);
            }
        }
    }
}
