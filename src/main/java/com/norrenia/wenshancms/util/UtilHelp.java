package com.norrenia.wenshancms.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrenia.wenshancms.R;

/**
 * The program's helpers for the server's image fields and uploads, with the user logo of the
 * comment rows.
 */
public class UtilHelp extends com.norrenia.wscms.util.UtilHelp {

    /** The user's logo, the default logo while it loads and when there is none. */
    public static void showUserLogo(Context context, ImageView view, String url) {
        // The one default drawable serves both while the logo loads and after a failed load.
        Glide.with(context).load(url).placeholder(R.drawable.live_default_user_logo)
                .error(R.drawable.live_default_user_logo).into(view);
    }
}
