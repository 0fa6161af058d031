package com.norrenia.wenshancms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view around a page of pagers.
 */
public class ViewPagerScrollView extends ScrollView {

    /**
     * A plain ScrollView; only the type differs for layouts.
     */
    public ViewPagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
