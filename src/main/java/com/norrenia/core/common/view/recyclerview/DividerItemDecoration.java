/*
 * Reserves room next to each RecyclerView item in getItemOffsets and paints that room in one solid
 * colour in onDraw. VERTICAL_LIST reserves size pixels below each item, HORIZONTAL_LIST size
 * pixels to its right, and BOTH_SET both.
 */
package com.norrenia.core.common.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines of one colour between the items: under each (orientation VERTICAL_LIST), right of each
 * (HORIZONTAL_LIST) or both (BOTH_SET, for grids).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    public static final int BOTH_SET = 2;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL_LIST gets a right gap, and any other than
        // HORIZONTAL_LIST a bottom gap, so BOTH_SET gets both. For example, with size 2, BOTH_SET
        // sets (0,0,2,2).
        outRect.set(0, 0, orientation != VERTICAL_LIST ? size : 0, orientation != HORIZONTAL_LIST ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation != VERTICAL_LIST) {
                // In BOTH_SET the right strip runs size pixels past the item's bottom, filling the
                // corner where the right and bottom gaps meet.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + (orientation == BOTH_SET ? size : 0), paint);
            }
            if (orientation != HORIZONTAL_LIST) {
                // The bottom strip spans only the child's width; in BOTH_SET the corner is already
                // covered by the right strip.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }
}
