/*
 * The constructor builds the whole sheet at once: a row of four equal platform buttons above a 取消
 * row. Each button carries its platform as its view tag. getSharePlatform uses that tag to turn
 * the tapped view, which is handed to the listener, back into a platform. The live-room sheet
 * relies on that pairing.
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
import com.norrenia.thirdloginandshare.share.SharePlatform;

/**
 * A share sheet at the bottom of the screen: QQ, 微博, 微信 and 朋友圈, and 取消. A tap on a
 * platform closes the sheet and hands the tapped view to the listener; getSharePlatform tells
 * which platform it stands for.
 */
public class SharePopupwindow extends PopupWindow {
    /**
     * NAMES, PLATFORMS and COLORS are read at the same index, and the loop runs over
     * PLATFORMS.length. All three must therefore keep the same order, and NAMES and COLORS must
     * have at least as many entries.
     */
    private static final String[] NAMES = {"QQ", "微博", "微信", "朋友圈"};
    private static final SharePlatform[] PLATFORMS = {SharePlatform.QQ, SharePlatform.WeiBo, SharePlatform.Wechat, SharePlatform.Wechat_FRIENDS};
    private static final int[] COLORS = {Color.rgb(0x12, 0xB7, 0xF5), Color.rgb(0xE6, 0x16, 0x2D), Color.rgb(0x09, 0xBB, 0x07), Color.rgb(0x5B, 0x9B, 0x2F)};
    private OnShareClickListener onShareClickListener;

    public SharePopupwindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, with focus and outside touch turned on, lets a touch outside the
        // sheet or the back key close it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        int pad = Util.dp2px(context, 12);
        LinearLayout platforms = new LinearLayout(context);
        platforms.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < PLATFORMS.length; i++) {
            TextView item = text(context, NAMES[i], Color.WHITE);
            item.setBackgroundColor(COLORS[i]);
            // The tag is what getSharePlatform reads; the 取消 row has none.
            item.setTag(PLATFORMS[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed first, then the listener gets the tapped view; with
                    // no listener, a tap only closes the sheet.
                    dismiss();
                    if (onShareClickListener != null) {
                        onShareClickListener.onShareClick(v);
                    }
                }
            });
            // A width of 0 with weight 1 splits the row equally among the four buttons, each 56dp
            // tall. With pad at 12dp, each button gets 6dp on each side, so neighbours sit 12dp
            // apart and the outer buttons sit 18dp from the edge.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, Util.dp2px(context, 56), 1);
            lp.setMargins(pad / 2, 0, pad / 2, 0);
            platforms.addView(item, lp);
        }
        TextView cancel = text(context, "取消", Color.DKGRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.addView(platforms);
        body.addView(cancel, ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(context, 48));
        setContentView(body);
    }

    private static TextView text(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.onShareClickListener = listener;
    }

    /** The platform of a tapped view of this sheet, else null. */
    public SharePlatform getSharePlatform(View v) {
        // Anything other than a tagged platform button, including null or the 取消 row, gives null.
        return v != null && v.getTag() instanceof SharePlatform ? (SharePlatform) v.getTag() : null;
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public interface OnShareClickListener {
        void onShareClick(View v);
    }
}
