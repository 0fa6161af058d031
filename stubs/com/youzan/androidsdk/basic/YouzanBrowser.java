/*
 * Stand-in for the Youzan SDK's shop browser: a WebView whose page reaches the app through the
 * script object "YouzanJsBridge": login() when the page needs the shop's user, share(title, desc,
 * link) when it shares goods. Both are handed to the EventListener on the main thread.
 */
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

public class YouzanBrowser extends WebView {
    public interface EventListener {
        void onLogin();

        void onShare(GoodsShareModel goods);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener eventListener;

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "YouzanJsBridge");
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public class Bridge {
        @JavascriptInterface
        public void login() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onLogin();
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(final String title, final String desc, final String link) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onShare(new GoodsShareModel(title, desc, link));
                    }
                }
            });
        }
    }
}
