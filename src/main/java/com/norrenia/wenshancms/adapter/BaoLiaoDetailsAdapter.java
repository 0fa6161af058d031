/*
 * Reuses the inherited news detail and comment binding for the 爆料 screen, changing only the title
 * row.
 */
package com.norrenia.wenshancms.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.wenshancms.R;

/**
 * 功能说明：爆料模块详情适配器
 */
public class BaoLiaoDetailsAdapter extends NewsDetailsAndCommentAdapter {


    public BaoLiaoDetailsAdapter(Activity context) {
        super(context);
    }


    @Override
    protected void setNewsTitleData(BaseRecyclerViewHolder holder, int position) {
        TextView tvseenum = (TextView) holder.getView(R.id.tv_see_num);
        TextView tvBaoliao = (TextView) holder.getView(R.id.tv_bao_liao);
        // Both the view count and the 爆料 label are hidden on every title row before the parent
        // fills in the remaining title fields.
        tvseenum.setVisibility(View.GONE);
        tvBaoliao.setVisibility(View.GONE);
        super.setNewsTitleData(holder, position);
    }
}
