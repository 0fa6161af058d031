/*
 * Builds the page's WebView through AgentWeb inside a new FrameLayout, loads getStartWebUrl, and
 * forwards received titles to onReceivedTitle. Pause, resume and view destruction go to AgentWeb's
 * web life cycle before the parent class's own handling.
 */
package com.norrenia.wenshancms.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;
import com.norrenia.wenshancms.util.NewsWebSettings;

/**
 * The shared web page (its url argument, title and title bar) in an AgentWeb with a progress bar
 * and the article pages' settings.
 */
public class BaseAndroidWebFragment extends com.norrenia.lzcms.liveroom.fragment.BaseAndroidWebFragment {
    protected AgentWeb mAgentWeb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // Both -1 values are MATCH_PARENT, so the web view fills the frame.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(root, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setReceivedTitleCallback(new ChromeClientCallbackManager.ReceivedTitleCallback() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        BaseAndroidWebFragment.this.onReceivedTitle(view, title);
                    }
                })
                .setAgentWebSettings(NewsWebSettings.getInstance())
                .createAgentWeb()
                .ready()
                .go(getStartWebUrl());
        // AgentWeb's view is exposed through the inherited webView field.
        webView = mAgentWeb.getWebCreator().get();
        return root;
    }

    /** The page first opened, whatever page is shown now. */
    public String getStartWebUrl() {
        // By default this is getWebUrl; a subclass can override it to open a different first page.
        return getWebUrl();
    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // mAgentWeb is set only in onCreateView, so these life cycle calls rely on that having run
        // first.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }
}
