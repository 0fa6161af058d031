/*
 * Adapts the inherited detail and comment list for live broadcasts. The comment title row gets its
 * own layout and shows the total comment count, with an empty-state view when that count is zero.
 * Video binding is passed to the parent unchanged.
 */
package com.norrenia.wenshancms.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.bean.INewsCommentPageItem;
import com.norrenia.wenshancms.bean.NewsCommentHeader;

/**
 * 功能说明：直播详情适配器
 */
public class LiveDetailsCommentAdapter extends NewsDetailsAndCommentAdapter {

    public LiveDetailsCommentAdapter(Activity context) {
        super(context);
    }

    @Override
    protected View getNewsCommentTitleView(LayoutInflater inflater) {
        // The title row comes from the live-specific layout, inflated without a parent view group.
        return inflater.inflate(R.layout.item_live_comment_title, null);
    }

    @Override
    protected void setNewsVideoData(BaseRecyclerViewHolder holder, int position) {
        super.setNewsVideoData(holder, position);
    }

    @Override
    protected void setNewsCommentTitleData(BaseRecyclerViewHolder holder, int position) {
        TextView tvCommentNum = (TextView) holder.getView(R.id.tv_comment_num);
        TextView tvNoComment = (TextView) holder.getView(R.id.no_comment_view);
        // The item at this position must carry a NewsCommentHeader; a different payload type fails
        // with a ClassCastException when its data is read.
        INewsCommentPageItem<NewsCommentHeader> itemPage = (INewsCommentPageItem<NewsCommentHeader>) list.get(position);
        NewsCommentHeader header = itemPage.getPageContentData();
        int commentCount = header.getCommentAllNum();
        // Visibility is set both ways on each bind because a recycled title row may still show the
        // state of an earlier bind.
        if (commentCount == 0) {
            tvNoComment.setVisibility(View.VISIBLE);
        } else {
            tvNoComment.setVisibility(View.GONE);
        }
        // With 3 comments this shows "评论 (3)"; with 0 it shows "评论 (0)" beside the visible
        // no-comment view.
        tvCommentNum.setText("评论 (" + commentCount + ")");
    }
}
