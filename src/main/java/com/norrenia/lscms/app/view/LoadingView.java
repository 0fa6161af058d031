/*
 * Builds a loading indicator in code: a vertical, centred column with a default ProgressBar above
 * a grey caption.
 */
package com.norrenia.lscms.app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shown while a list loads: a spinner over "加载中...".
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        // The caption is a fixed string, not a resource, so it does not follow the device
        // language.
        text.setText("加载中...");
        text.setTextColor(Color.GRAY);
        addView(text);
    }
}
