package com.norrenia.core.img;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrenia.core.common.Util.Util;

/**
 * Loads images into views through Glide, grey while loading and when they can't be had.
 */
public class GlideImgManager {
    private static final GlideImgManager INSTANCE = new GlideImgManager();

    public static GlideImgManager getInstance() {
        return INSTANCE;
    }

    /**
     * Glide ties the load to the lifecycle of context.
     */
    public void showImg(Context context, ImageView view, String url) {
        ColorDrawable grey = new ColorDrawable(Util.IMAGE_PLACEHOLDER_COLOR);
        // The same grey stands for loading and for failure; centerCrop fills the view and
        // crossFade fades the image in.
        Glide.with(context).load(url).placeholder(grey).error(grey).centerCrop().crossFade().into(view);
    }
}
