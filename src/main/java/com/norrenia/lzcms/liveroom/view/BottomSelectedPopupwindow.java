/*
 * The constructor only sets up the window; initDataView must run before show(anchor), because it
 * builds the rows and makes them the content view. A click on an item row closes the sheet, then
 * passes the row's index in items to the listener. The listener is read at click time, so it may
 * be set before or after the rows are built.
 */
package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;

/**
 * An action sheet at the bottom of the screen: one row per item and 取消. A tap on an item closes
 * the sheet and tells the listener the item's position.
 */
public class BottomSelectedPopupwindow extends PopupWindow {
    private Context context;
    private String[] items;
    private OnBottomItemClickListener listener;

    /**
     * With no items, the varargs array is empty and only the 取消 row is built.
     */
    public BottomSelectedPopupwindow(Context context, String... items) {
        super(context);
        this.context = context;
        this.items = items;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The grey background shows through the gaps between the white rows, so the top margins
        // act as dividers.
        setBackgroundDrawable(new ColorDrawable(Color.rgb(0xEE, 0xEE, 0xEE)));
    }

    /** Builds the rows. */
    public void initDataView() {
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.length; i++) {
            // Copied on each pass so that every click reports its own index; for example, the
            // second row reports 1.
            final int position = i;
            body.addView(row(items[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            }), rowParams(1));
        }
        // 取消 only closes the sheet and never calls the listener.
        body.addView(row("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }), rowParams(Util.dp2px(context, 6)));
        setContentView(body);
    }

    private TextView row(String text, View.OnClickListener click) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.DKGRAY);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setOnClickListener(click);
        return row;
    }

    private LinearLayout.LayoutParams rowParams(int topMargin) {
        // Every row is 50dp tall. The top margin is in pixels: 1 for item rows, which gives a
        // hairline, and dp2px of 6 for 取消, which sets it apart.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(context, 50));
        lp.topMargin = topMargin;
        return lp;
    }

    public void setOnBottomItemClickListener(OnBottomItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public interface OnBottomItemClickListener {
        void onItemClick(View v, int position);
    }
}
