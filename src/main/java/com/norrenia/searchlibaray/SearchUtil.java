package com.norrenia.searchlibaray;

import android.content.Context;

import com.norrenia.core.common.act.DefaultFragmentActivity;

/**
 * Opens the search screen: the app's search fragment, named by its class, in the shared host.
 */
public class SearchUtil {

    public static void goSearch(Context context, String fragmentClassName) {
        DefaultFragmentActivity.start(context, fragmentClassName);
    }
}
