/*
 * Stand-in for the zly CollapsedTextView (not served by a registry): a TextView that shows only
 * the first lines of a long text with an "expand" tip, and the whole text with a "collapse" tip;
 * a tap on the tip (or on the view when tips are not clickable) switches between the two.
 */
package com.zly.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CollapsedTextView extends TextView {
    private CharSequence fullText = "";
    private int collapsedLines;
    private CharSequence collapsedText = "收起";
    private CharSequence expandedText = "展开";
    private int tipsColor = Color.BLUE;
    private boolean tipsClickable = true;
    private boolean expanded;
    private boolean updating;
    private int laidOutWidth = -1;

    public CollapsedTextView(Context context) {
        super(context);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollapsedLines(int lines) {
        collapsedLines = lines;
        relayout();
    }

    public void setCollapsedText(CharSequence text) {
        collapsedText = text;
        relayout();
    }

    public void setExpandedText(CharSequence text) {
        expandedText = text;
        relayout();
    }

    public void setTipsColor(int color) {
        tipsColor = color;
        relayout();
    }

    public void setTipsClickable(boolean clickable) {
        tipsClickable = clickable;
        setMovementMethod(clickable ? LinkMovementMethod.getInstance() : null);
        setOnClickListener(clickable ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        relayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!updating) {
            fullText = text == null ? "" : text;
            laidOutWidth = -1;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width > 0 && width != laidOutWidth) {
            laidOutWidth = width;
            show(width);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void relayout() {
        laidOutWidth = -1;
        requestLayout();
    }

    private void toggle() {
        expanded = !expanded;
        relayout();
    }

    private void show(int width) {
        StaticLayout layout = new StaticLayout(fullText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        SpannableStringBuilder shown = new SpannableStringBuilder();
        if (collapsedLines <= 0 || layout.getLineCount() <= collapsedLines) {
            shown.append(fullText);
        } else if (expanded) {
            shown.append(fullText).append(" ").append(tip(collapsedText));
        } else {
            int end = Math.max(0, layout.getLineEnd(collapsedLines - 1) - expandedText.length() - 2);
            shown.append(fullText.subSequence(0, end)).append("…").append(tip(expandedText));
        }
        if (tipsClickable && getMovementMethod() == null) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        updating = true;
        setText(shown);
        updating = false;
    }

    private CharSequence tip(CharSequence text) {
        SpannableString tip = new SpannableString(text);
        tip.setSpan(new ForegroundColorSpan(tipsColor), 0, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tipsClickable) {
            tip.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    toggle();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(tipsColor);
                }
            }, 0, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return tip;
    }
}
