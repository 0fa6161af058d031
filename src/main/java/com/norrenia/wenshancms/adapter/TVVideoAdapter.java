/*
 * Adapts the inherited detail and comment list for TV video. The video container is forced to a
 * 16:9 frame with no padding, and ad rows lose their title and padding and get an image height
 * chosen by position. Each override adjusts the views first and then calls the parent, so the
 * parent binds data into views that are already resized.
 */
package com.norrenia.wenshancms.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.common.Util.PixelUtil;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.view.RectangleFrameLayout;

public class TVVideoAdapter extends NewsDetailsAndCommentAdapter {


    public TVVideoAdapter(Activity context) {
        super(context);
    }


    @Override
    protected void setNewsVideoData(BaseRecyclerViewHolder holder, int position) {
        View videLayout = holder.getView(R.id.item_video_layout);
        RectangleFrameLayout rectangleFrameLayout = (RectangleFrameLayout) holder.getView(R.id.video_container);
        // 0.5625 is 9 divided by 16.
        rectangleFrameLayout.setRatio(0.5625f);//16:9
        videLayout.setPadding(0, 0, 0, 0);
        super.setNewsVideoData(holder, position);
    }


    @Override
    protected void setNewsADData(BaseRecyclerViewHolder holder, int position) {
        View AdView = holder.getView(R.id.item_AD_layout);
        TextView adTitle = (TextView) holder.getView(R.id.ad_title);
        adTitle.setVisibility(View.GONE);
        ImageView adImage = (ImageView) holder.getView(R.id.image_news_ad);
        AdView.setPadding(0, 0, 0, 0);
        int height;
        // An ad at position 0 is 40dp tall; an ad at any other position is 140dp.
        if (position == 0) {
            height = PixelUtil.dp2px(activity, 40);
        } else {
            height = PixelUtil.dp2px(activity, 140);
        }
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        // An image with no layout params yet gets new ones with full width and the chosen height;
        // otherwise only the height is replaced.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        adImage.setLayoutParams(params);
        super.setNewsADData(holder, position);
    }
}
