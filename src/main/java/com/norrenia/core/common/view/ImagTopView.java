/*
 * Builds, in code, a vertical LinearLayout with an ImageView above a TextView. Both are sized to
 * their content and centred across the width, and callers fill them through the two getters.
 */
package com.norrenia.core.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An image with a text under it.
 */
public class ImagTopView extends LinearLayout {
    private final ImageView firstView;
    private final TextView secondView;

    public ImagTopView(Context context) {
        super(context);
        // The vertical orientation puts the image above the text. Horizontal centring lines both
        // up on the middle even when they differ in width.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        firstView = new ImageView(context);
        addView(firstView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The text is centred within its own bounds, so text that wraps onto several lines stays
        // aligned under the image.
        secondView = new TextView(context);
        secondView.setGravity(Gravity.CENTER);
        addView(secondView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ImageView getFirstView() {
        return firstView;
    }

    public TextView getSecondView() {
        return secondView;
    }
}
