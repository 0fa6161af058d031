package com.norrenia.wenshancms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame as high as its width times the ratio (16:9 unless set), as a video needs.
 */
public class RectangleFrameLayout extends FrameLayout {
    /**
     * Height divided by width, for example 3f / 4 for a 4:3 frame.
     */
    private float ratio = 9f / 16;

    public RectangleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio take effect on the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height is ignored. A width of 1080 gives 1080 * 9 / 16 = 607.5, cut to 607.
        int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
