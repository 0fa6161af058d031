package com.norrenia.procamera.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps a thin gap (1.5dp on each side) between the cells of the video grids and the rows of the
 * lists, so that neighbouring covers don't touch.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rounded to whole pixels: 4.5 at density 3 gives 5px, density 2 gives 3px. Neighbouring
        // cells part by twice the gap.
        int gap = Math.round(1.5f * view.getResources().getDisplayMetrics().density);
        outRect.set(gap, gap, gap, gap);
    }
}
