package com.norrenia.procamera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrenia.wscms.util.SlidingTabLayout;

/**
 * A scrolling row of tabs, one a page of a ViewPager with its title; tapping one shows its page.
 * The current tab has the selected text colour and a line under it.
 */
public class PagerSlidingTabStrip extends SlidingTabLayout {
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Red until setIndicatorColor gives another colour.
        setSelectedIndicatorColors(Color.RED);
    }

    /** Marks the tab of the page shown and scrolls it into sight. */
    public void setCurrentPosition(int position) {
        select(position);
    }

    public void setIndicatorColor(int color) {
        setSelectedIndicatorColors(color);
    }

    public void setTextColor(int color) {
        textColor = color;
        // Recolours at once, so the change shows without waiting for the next selection.
        colorTabs();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        colorTabs();
    }

    @Override
    protected void select(int position) {
        // super.select must mark the new tab first, because colorTabs reads each tab's selected
        // state.
        super.select(position);
        colorTabs();
    }

    private void colorTabs() {
        // The first child holds the tabs, and each tab must be a TextView for the cast below.
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(tabs.getChildAt(i).isSelected() ? selectedTextColor : textColor);
        }
    }
}
