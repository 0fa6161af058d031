/*
 * Hosts the shop page in a YouzanBrowser and routes the page's requests to the IYZDataController
 * that YZApp gives in onCreate. That controller may be null, and each use checks for it. onCreate
 * and onDestroy bracket the controller with onUICreate and onUIDestroy. A file request keeps the
 * page's callback until onActivityResult answers it, and a login request reloads the page after a
 * successful login. Back presses walk the page history before leaving.
 */
package com.norrenia.youzhanshop.frag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;
import com.norrenia.youzhanshop.IYZDataController;
import com.norrenia.youzhanshop.R;
import com.norrenia.youzhanshop.YZApp;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import rx.functions.Action1;

/**
 * The shop's web page (argument web_url) in the Youzan browser. The page's login, share and file
 * requests go to the app's IYZDataController; back goes back in the page first.
 */
public class YouzanFragment extends Fragment implements FragmentBackHandler {
    public static final String KEY_WEB_URL = "com.norrenia.youzhanshop.frag.YouzanFragment_web_url";
    /**
     * Request code that ties the chooser started in onShowFileChooser to its answer in
     * onActivityResult.
     */
    private static final int REQUEST_FILE = 0x3E8;

    private YouzanBrowser browser;
    private IYZDataController dataController;
    /**
     * Holds the pending file request between starting the chooser and receiving its result; null
     * when nothing is waiting.
     */
    private ValueCallback<Uri[]> fileCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataController = YZApp.getInstance().getDataController();
        if (dataController != null) {
            dataController.onUICreate(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_youzan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        browser = (YouzanBrowser) view.findViewById(R.id.youzan_browser);
        browser.setWebViewClient(new WebViewClient());
        browser.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView that the app will answer the callback. The app's
            // own picker is used when the controller supplies one; otherwise the intent built from
            // the page's own parameters is used.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                Intent intent = dataController == null ? null : dataController.getSelectFileStartIntent();
                fileCallback = callback;
                startActivityForResult(intent != null ? intent : params.createIntent(), REQUEST_FILE);
                return true;
            }
        });
        browser.setEventListener(new YouzanBrowser.EventListener() {
            @Override
            public void onLogin() {
                // A user who is already logged in is left alone, so the page's request does
                // nothing for them.
                if (dataController != null && !dataController.isLogin()) {
                    dataController.goLogin(getActivity(), new Action1<Boolean>() {
                        @Override
                        public void call(Boolean loggedIn) {
                            // The page reloads only after a successful login, and not if the view
                            // was destroyed in the meantime.
                            if (loggedIn && browser != null) {
                                browser.reload();
                            }
                        }
                    });
                }
            }

            @Override
            public void onShare(GoodsShareModel goods) {
                if (dataController != null) {
                    dataController.onShare(getActivity(), getView(), goods);
                }
            }
        });
        setUpWebUrl();
    }

    /** Loads the page given in the arguments. */
    protected void setUpWebUrl() {
        String url = getArguments() == null ? null : getArguments().getString(KEY_WEB_URL);
        // A missing argument bundle or an empty address loads nothing.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    public void loadUrl(String url) {
        // Calls made before onViewCreated or after onDestroyView are ignored.
        if (browser != null) {
            browser.loadUrl(url);
        }
    }

    @Override
    public boolean onBackPressed() {
        // True tells the back handler the press was used; false lets the host handle it.
        if (browser != null && browser.canGoBack()) {
            browser.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && fileCallback != null) {
            // parseResult gives null for a cancelled pick, and the callback still receives it.
            // Clearing the field afterwards stops a later result from being delivered twice.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        browser.destroy();
        browser = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (dataController != null) {
            dataController.onUIDestroy();
        }
        super.onDestroy();
    }
}
