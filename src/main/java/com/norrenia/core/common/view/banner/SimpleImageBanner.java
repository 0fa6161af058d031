/*
 * Fills BaseBanner with BannerItem pages. Each page is a centre-cropped ImageView that loads the
 * item's imgUrl, and the bar shows the item's title.
 */
package com.norrenia.core.common.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;

/**
 * A banner of images, each with its title.
 */
public class SimpleImageBanner extends BaseBanner<BannerItem, SimpleImageBanner> {

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateItemView(int position) {
        // A fresh view is made on each call, so a page the pager destroys and recreates while
        // scrolling loads its image again.
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Util.LoadThumebImage(image, list.get(position).imgUrl, null);
        return image;
    }

    @Override
    public void onTitleSelect(TextView titleText, int position) {
        titleText.setText(list.get(position).title);
    }
}
