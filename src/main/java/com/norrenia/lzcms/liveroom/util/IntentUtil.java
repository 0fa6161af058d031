package com.norrenia.lzcms.liveroom.util;

import android.content.Context;
import android.os.Bundle;

import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.lzcms.liveroom.fragment.BaseAndroidWebFragment;

/**
 * Opens the live room's screens.
 */
public class IntentUtil {

    /** Shows a web page under a white title bar. */
    public static void goSimpleWebPage(Context context, String title, String url) {
        Bundle args = new Bundle();
        args.putString(BaseAndroidWebFragment.KEY_WEB_URL, url);
        // A null or empty title lets the page's own title fill the bar.
        WhiteTopBarActivity.startAct(context, BaseAndroidWebFragment.class.getName(), title, null, args);
    }
}
