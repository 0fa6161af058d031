/*
 * Rebuilds a vertical column of TextViews, one per reply, each time showReply is called. Each line
 * is the sender's name, then " 回复 " and the recipient only when a recipient name is present, then
 * ": " and the reply text. appendName colours only the names. The click listener is read at tap
 * time, so it can be set before or after showReply.
 */
package com.norrenia.wenshancms.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.PixelUtil;
import com.norrenia.wenshancms.bean.ICommentReplyData;

import java.util.ArrayList;

/**
 * The replies under a comment, one line each: "sender 回复 recipient: text", the names in blue.
 * A tap on a line hands its reply to the listener.
 */
public class CommentReplyContentListView extends LinearLayout {
    /**
     * Fixed colour for sender and recipient names; the rest of the line stays dark grey.
     */
    private static final int NAME_COLOR = Color.rgb(0x3B, 0x6E, 0xA5);
    private OnEventClickListener listener;

    public CommentReplyContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void showReply(ArrayList<ICommentReplyData> replies) {
        // Clears earlier lines so that repeated calls replace rather than stack. An empty list
        // leaves the view empty.
        removeAllViews();
        // 4 dp converted to pixels once, then used on all four sides of every line.
        int pad = PixelUtil.dp2px(getContext(), 4);
        for (final ICommentReplyData reply : replies) {
            SpannableStringBuilder text = new SpannableStringBuilder();
            appendName(text, reply.getSenderName());
            // Example: sender "A" with an empty recipient gives "A: text"; with recipient "B" it
            // gives "A 回复 B: text".
            if (!TextUtils.isEmpty(reply.getSendToName())) {
                text.append(" 回复 ");
                appendName(text, reply.getSendToName());
            }
            // Null content becomes an empty string, so the line still ends with ": ".
            text.append(": ").append(reply.getReplyContent() == null ? "" : reply.getReplyContent());
            TextView line = new TextView(getContext());
            line.setText(text);
            line.setTextColor(Color.DKGRAY);
            line.setPadding(pad, pad, pad, pad);
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Each line keeps its own reply, so a tap reports the reply of that line.
                        listener.onCommentItemClick(v, reply);
                    }
                }
            });
            addView(line);
        }
    }

    private static void appendName(SpannableStringBuilder text, String name) {
        // The start is taken before appending, so the span covers only the name. A null name adds
        // nothing and leaves a zero-length span. EXCLUSIVE_EXCLUSIVE keeps later text out of the
        // colour.
        int start = text.length();
        text.append(name == null ? "" : name);
        text.setSpan(new ForegroundColorSpan(NAME_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setOnEventClickListener(OnEventClickListener listener) {
        this.listener = listener;
    }

    public interface OnEventClickListener {
        void onCommentItemClick(View v, ICommentReplyData data);
    }
}
