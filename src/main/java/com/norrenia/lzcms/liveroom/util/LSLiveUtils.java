package com.norrenia.lzcms.liveroom.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrenia.lzcms.liveroom.R;

/**
 * Image helpers of the live room.
 */
public class LSLiveUtils {

    /** Loads a user's avatar, with the default avatar while loading and when there is none. */
    public static void showUserLogoImage(Context context, ImageView imageView, String url) {
        // One drawable serves both loading and failure. asBitmap shows an animated image as a
        // still, and centerCrop fills the view.
        Glide.with(context).load(url).asBitmap()
                .placeholder(R.drawable.live_default_user_logo)
                .error(R.drawable.live_default_user_logo)
                .centerCrop()
                .into(imageView);
    }
}
