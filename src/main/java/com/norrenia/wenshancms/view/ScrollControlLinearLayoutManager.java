package com.norrenia.wenshancms.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The vertical list of an article page. Its rows are inflated without a parent, so a row with no
 * layout params of its own fills the list's width.
 */
public class ScrollControlLinearLayoutManager extends LinearLayoutManager {

    public ScrollControlLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Full width, with the height following the row's content.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
