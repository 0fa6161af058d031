/*
 * setBarTextArray rebuilds the children and checks one of them. A tap re-checks through
 * setCheckIndex and then tells the listener, while callers that set the check themselves call
 * setCheckIndex directly and the listener hears nothing. Both methods rely on a child's index
 * being the text's index in the array.
 */
package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;

/**
 * A row of tab texts of which one is checked (bold, underlined in red); a tap checks a text and
 * tells the listener its index.
 */
public class CenterGroupChangeBar extends LinearLayout {
    private static final int CHECKED_COLOR = Color.rgb(0xE6, 0x2E, 0x2E);
    private OnBarSelectedChangeListener listener;

    public CenterGroupChangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnBarSelectedChangeListener(OnBarSelectedChangeListener listener) {
        this.listener = listener;
    }

    /** Shows one text per entry, with the one at checked checked. */
    public void setBarTextArray(int checked, String[] texts) {
        // The old texts are dropped first, so each call replaces the bar rather than adding to it.
        removeAllViews();
        int padding = Util.dp2px(getContext(), 12);
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView text = new TextView(getContext());
            text.setText(texts[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setGravity(Gravity.CENTER);
            text.setPadding(padding, 0, padding, 0);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the text that is already checked still reaches the listener.
                    setCheckIndex(index);
                    if (listener != null) {
                        listener.onSelectedChange(index);
                    }
                }
            });
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // A value of checked outside 0 to length minus 1 leaves every text unchecked.
        setCheckIndex(checked);
    }

    /** Checks the text at index without telling the listener. */
    public void setCheckIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TextView, so only views added by setBarTextArray may be in
            // the bar.
            TextView text = (TextView) getChildAt(i);
            boolean checked = i == index;
            text.setTextColor(checked ? CHECKED_COLOR : Color.DKGRAY);
            text.setTypeface(checked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // The underline is a flag on the paint, and the view does not redraw for it by itself,
            // hence the invalidate after it.
            text.getPaint().setUnderlineText(checked);
            text.invalidate();
        }
    }

    public interface OnBarSelectedChangeListener {
        void onSelectedChange(int index);
    }
}
