/*
 * Grid adapter for the body media. Each row loads the model's url into a square thumbnail. When
 * isSelected is set, the thumbnail is dimmed to half opacity and a check overlay is shown.
 * setFalseToAllData clears every selection and redraws the grid.
 */
package com.norrenia.reportback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.reportback.R;
import com.norrenia.reportback.model.SelectMediaModel;

/**
 * 正文adapter
 */
public class ReportBodyAdapter extends BaseRecyclerItemClickAdapter<SelectMediaModel> {

    public ReportBodyAdapter(Context context) {
        super(context);
    }

    public void setFalseToAllData(){
        for (SelectMediaModel model : list){
            model.isSelected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindHolder(BaseRecyclerViewHolder holder, int position) {
        ImageView layoutThumbnail = (ImageView) holder.getView(R.id.image_thumbnail);
        ImageView imageSelected = (ImageView) holder.getView(R.id.image_selected);
        // Each cell side is a third of the screen width after subtracting two 5dp gaps. For
        // example, a 1080px screen at 3x density gives (1080 - 30) / 3 = 350px.
        int width = (Util.getScreenWidth(context) - Util.dp2px(context,5) * 2) / 3;
        Glide.with(context).load(list.get(position).url)
                .placeholder(R.drawable.glide_default_image)
                .override(width,width)
                .into(layoutThumbnail);
        // Both branches set visibility and alpha, because a recycled holder keeps the previous
        // item's state.
        if (list.get(position).isSelected){
            imageSelected.setVisibility(View.VISIBLE);
            layoutThumbnail.setAlpha(0.5f);
        }else {
            imageSelected.setVisibility(View.GONE);
            layoutThumbnail.setAlpha(1f);
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.item_recycler_body_picture,parent,false);
        return new BaseRecyclerViewHolder(parentView,viewType);
    }

}
