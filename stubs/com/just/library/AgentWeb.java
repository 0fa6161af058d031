/*
 * Stand-in for AgentWeb (not served by a registry): builds a WebView with a progress bar on top
 * inside the given parent, sets the given clients and settings, and loads the page.
 */
package com.just.library;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    public enum SecurityType {
        strict
    }

    private final FrameLayout group;
    private final WebView webView;

    private AgentWeb(FrameLayout group, WebView webView) {
        this.group = group;
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public void destroy() {
        getWebLifeCycle().onDestroy();
    }

    public class JsInterfaceHolder {
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class WebCreator {
        public WebView get() {
            return webView;
        }

        public FrameLayout getGroup() {
            return group;
        }
    }

    public class WebLifeCycle {
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            if (group.getParent() != null) {
                ((ViewGroup) group.getParent()).removeView(group);
            }
            webView.stopLoading();
            webView.destroy();
        }
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        private AgentWebSettings settings;
        private WebChromeClient chromeClient = new WebChromeClient();
        private WebViewClient webViewClient = new WebViewClient();
        private AgentWeb agentWeb;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        /**
         * Does nothing in this stub, whereas AgentWeb sets the indicator to its default color; the
         * bar here keeps the platform's horizontal progress style.
         */
        public AgentBuilder defaultProgressBarColor() {
            return this;
        }

        public AgentBuilder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            titleCallback = callback;
            return this;
        }

        public AgentBuilder setAgentWebSettings(AgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        /**
         * The security type is ignored in this stub, whereas AgentWeb's strict type makes it check
         * JavaScript interface objects before adding them; addJavaObject here passes every object
         * straight to the WebView.
         */
        public AgentBuilder setSecutityType(SecurityType type) {
            return this;
        }

        /** Builds the views and adds them to the parent. */
        public AgentBuilder createAgentWeb() {
            FrameLayout group = new FrameLayout(activity);
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            if (settings != null) {
                settings.toSetting(webView);
            }
            group.addView(webView, new FrameLayout.LayoutParams(-1, -1));
            final ProgressBar progress = indicator ? new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal) : null;
            if (progress != null) {
                group.addView(progress, new FrameLayout.LayoutParams(-1, (int) (3 * activity.getResources().getDisplayMetrics().density)));
            }
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (progress != null) {
                        progress.setProgress(newProgress);
                        progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                    }
                    chromeClient.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (titleCallback != null) {
                        titleCallback.onReceivedTitle(view, title);
                    }
                    chromeClient.onReceivedTitle(view, title);
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    chromeClient.onShowCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    chromeClient.onHideCustomView();
                }
            });
            if (parent != null) {
                parent.addView(group, layoutParams);
            }
            agentWeb = new AgentWeb(group, webView);
            return this;
        }

        /** Done in createAgentWeb: the page can be loaded. */
        public AgentBuilder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
