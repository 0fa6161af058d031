/*
 * Binds each comment row: avatar, name, date, text and like state. It then calls two hooks,
 * getText and setReplies, which a subclass overrides to change the text and the reply area. Every
 * clickable view is wired through onButton, which reports a numeric tag, the entry and the clicked
 * view to the callback.
 */
package com.norrenia.procamera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.core.common.business.IButtonClickData;
import com.norrenia.core.common.business.IButtonClickListenr;
import com.norrenia.lzcms.liveroom.adapter.BaseListViewAdapter;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.procamera.R;
import com.norrenia.procamera.model.CommendEntry;

/**
 * The root comments of a video, each with its first replies. Button tags handed to the callback:
 * 0 open the replies, 3 like, 4 reply, 9 more (copy, report).
 */
public class CommendAdapter extends BaseListViewAdapter<CommendEntry> {
    /**
     * May stay null. It is read at click time, so a callback set after rows are bound still
     * receives their clicks.
     */
    private IButtonClickListenr<CommendEntry> callBack;

    public CommendAdapter(Context context) {
        super(context);
    }

    public void setCallBack(IButtonClickListenr<CommendEntry> callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.act_commend_headr_view;
    }

    @Override
    public void setItemViewData(BaseViewHodler holder, int position) {
        CommendEntry entry = list.get(position);
        // Only an attitude state of exactly 1 counts as liked; any other value shows the row as
        // not liked.
        boolean liked = entry.getAttitude_state() == 1;
        Util.LoadImageErrorUrl((ImageView) holder.getView(R.id.replay_user_logo), entry.getAuthor_avatar_url(), null, R.drawable.user_default_commend);
        ((TextView) holder.getView(R.id.replay_user_name)).setText(entry.getAuthor_nickname());
        ((TextView) holder.getView(R.id.replay_time_value)).setText(StringUtil.getTimeFormatText("yyyy-MM-dd", entry.getCreation_time() * 1000));
        ((TextView) holder.getView(R.id.replay_title_value)).setText(getText(entry));
        TextView praiseTxt = holder.getView(R.id.comemndg_praise_txt);
        praiseTxt.setText(StringUtil.getNumKString(entry.getLike_count()));
        // The colour and the icon are both set on every bind, for liked and unliked alike, so a
        // recycled row never keeps the previous entry's look.
        praiseTxt.setTextColor(liked ? 0xffed4040 : 0xff9da9c1);
        praiseTxt.setCompoundDrawablesWithIntrinsicBounds(liked ? R.drawable.act_info_praise_add : R.drawable.act_info_praise_plus, 0, 0, 0);
        setReplies(holder, entry);
        onButton(holder.getView(R.id.praise_container), 3, entry);
        onButton(holder.getView(R.id.disclosure_replay_btn), 4, entry);
        onButton(holder.getView(R.id.commend_oper_btn), 9, entry);
    }

    /**
     * Hook for the shown text; the base adapter shows the comment as is.
     */
    protected CharSequence getText(CommendEntry entry) {
        return entry.getText();
    }

    /** The reply count and the first replies, which open all of them. */
    protected void setReplies(BaseViewHodler holder, CommendEntry entry) {
        TextView countTxt = holder.getView(R.id.replay_count_text);
        TextView subTxt = holder.getView(R.id.replay_sub_txt);
        // A count of 12 shows "12回复"; a count of 0 or less shows "回复" alone.
        countTxt.setText(entry.getSub_comment_count() > 0 ? entry.getSub_comment_count() + "回复" : "回复");
        StringBuilder subs = new StringBuilder();
        if (entry.getmSubCommendList() != null) {
            for (CommendEntry.SubCommentsBean sub : entry.getmSubCommendList()) {
                // The newline goes only between entries, so replies from A and B give "A：x\nB：y",
                // with a full-width colon after each name.
                subs.append(subs.length() > 0 ? "\n" : "").append(sub.getAuthor_nickname()).append("：").append(sub.getText());
            }
        }
        subTxt.setText(subs);
        // The preview is hidden when the entry has no reply list or the list is empty.
        subTxt.setVisibility(TextUtils.isEmpty(subs) ? View.GONE : View.VISIBLE);
        // Both the count and the preview report tag 0 for the same entry.
        onButton(countTxt, 0, entry);
        onButton(subTxt, 0, entry);
    }

    /**
     * The listener is replaced on every bind, so a recycled view reports the entry it shows now.
     * The view handed back as the tag is the one that was clicked.
     */
    protected void onButton(final View view, final int tag, final CommendEntry entry) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onLbtClick(tag, new IButtonClickData<CommendEntry>() {
                        @Override
                        public CommendEntry getObject() {
                            return entry;
                        }

                        @Override
                        public View getTag() {
                            return view;
                        }
                    });
                }
            }
        });
    }
}
