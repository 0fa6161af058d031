/*
 * Shows a long text as a full-screen popup over a translucent dark background. The text sits in a
 * ScrollView so it can scroll, and a tap on either the text or the scroll area dismisses the
 * popup.
 */
package com.norrenia.lscms.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;

/**
 * A column's whole description over the screen; a tap closes it.
 */
public class AuthoDescribewindow extends PopupWindow {

    public AuthoDescribewindow(Activity activity, String describe) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText(describe);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 24dp converted to pixels for this screen's density, then used on all four sides.
        int padding = Util.dp2px(activity, 24);
        text.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(text);
        scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Gives the text its own listener so a tap on the text itself, not only on the area around
        // it, closes the popup.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(scroll);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Black with alpha 0xCC, about 80% opaque, so the screen below shows faintly through.
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        // Focusable so the popup takes key events, including back, while it is shown.
        setFocusable(true);
    }

    public void show(View parent) {
        // Centred on the window that holds parent; with MATCH_PARENT width and height it covers
        // that window.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
