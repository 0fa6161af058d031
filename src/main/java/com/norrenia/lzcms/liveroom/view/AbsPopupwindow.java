package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-window popup over a dimmed screen, built from getPopupwindowLayoutId(): the subclass
 * finds its views in onInitWindowView, then onInitFinish runs. show(anchor) centres it; a touch
 * outside its views or back closes it.
 */
public abstract class AbsPopupwindow extends PopupWindow {
    protected Context context;

    public AbsPopupwindow(Context context) {
        super(context);
        this.context = context;
        // These calls run from the superclass constructor, before the subclass's field
        // initialisers and constructor body, so a subclass must not rely on its own fields in
        // getPopupwindowLayoutId, getPopAnimationStyle, onInitWindowView or onInitFinish.
        View windowView = LayoutInflater.from(context).inflate(getPopupwindowLayoutId(), null);
        setContentView(windowView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Black at alpha 0x80 (about half of 0xFF) fills the full-window popup around the content,
        // which gives the dimmed screen.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0x80, 0, 0, 0)));
        if (getPopAnimationStyle() != 0) {
            setAnimationStyle(getPopAnimationStyle());
        }
        onInitWindowView(windowView);
        onInitFinish();
    }

    protected abstract int getPopupwindowLayoutId();

    protected abstract void onInitWindowView(View windowView);

    /** The window animation style; 0 keeps the default. */
    protected int getPopAnimationStyle() {
        return 0;
    }

    protected void onInitFinish() {
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
