package com.norrenia.lscms.app.fragment;

import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;
import com.norrenia.lscms.app.App;
import com.norrenia.lzcms.liveroom.fragment.BaseAndroidWebFragment;

/**
 * A page of the mobile web site for the signed-in user: the subclass names its address, to which
 * getWebUrlParams adds the user's token; the back key goes back in the page's history first.
 */
public abstract class CanGoBackWebFragment extends BaseAndroidWebFragment implements FragmentBackHandler {

    @Override
    protected abstract String getWebUrl();

    /** The query that tells the web site who the user is. */
    protected String getWebUrlParams() {
        // This begins the query with "?", so the address from getWebUrl should carry no query of
        // its own.
        return "?token=" + App.getInstance().getCurrentToken();
    }

    @Override
    public boolean onBackPressed() {
        // Before the view exists, or with no page history, back returns false and is left to the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
