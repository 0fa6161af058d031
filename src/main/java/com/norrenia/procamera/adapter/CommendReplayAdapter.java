/*
 * Reuses the comment row for the replies under one root comment. The root id set through setRootId
 * decides whether a reply's text names the comment it answers.
 */
package com.norrenia.procamera.adapter;

import android.content.Context;
import android.view.View;

import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.procamera.R;
import com.norrenia.procamera.model.CommendEntry;

/**
 * The replies under one root comment; a reply to another reply names whom it answers. Button
 * tags: 3 like, 4 reply, 9 avatar or more.
 */
public class CommendReplayAdapter extends CommendAdapter {
    /**
     * Stays 0 until setRootId is called.
     */
    private long rootId;

    public CommendReplayAdapter(Context context) {
        super(context);
    }

    public void setRootId(long rootId) {
        this.rootId = rootId;
    }

    @Override
    protected CharSequence getText(CommendEntry entry) {
        // Only the first referenced comment is checked. When it is the root itself, the text shows
        // plain; with rootId 42 and a reference to id 57, it shows "回复@name：text".
        if (entry.getRef_comments() != null && !entry.getRef_comments().isEmpty()
                && entry.getRef_comments().get(0).getId() != rootId) {
            return "回复@" + entry.getRef_comments().get(0).getAuthor_nickname() + "：" + entry.getText();
        }
        return entry.getText();
    }

    @Override
    protected void setReplies(BaseViewHodler holder, CommendEntry entry) {
        // Replies have no nested reply area. The avatar gets tag 9 instead.
        holder.getView(R.id.replay_count_text).setVisibility(View.GONE);
        holder.getView(R.id.replay_sub_txt).setVisibility(View.GONE);
        onButton(holder.getView(R.id.replay_user_logo), 9, entry);
    }
}
