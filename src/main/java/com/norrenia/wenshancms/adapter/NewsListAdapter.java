/*
 * Feeds a ListView of news items drawn in one of several styles: normal, three-image, ad or
 * special. getView asks getItemViewType for the item's style code. It uses that code first to pick
 * the row layout and then to pick the binder that fills the row, so layout and binding stay in
 * step. Rows are obtained through BaseViewHodler.get, and every thumbnail is loaded through
 * GlideImgManager.
 */
package com.norrenia.wenshancms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.common.adapter.BaseListViewAdapter;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.core.img.GlideImgManager;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.bean.INewsData;

/**
 * 功能说明：新闻列表适配器
 */
public class NewsListAdapter extends BaseListViewAdapter<INewsData> {

    public NewsListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The same type value drives both the layout lookup and the binder choice below; if they
        // disagreed, a row would lack the view ids its binder looks up.
        int type = getItemViewType(position);
        // Passes the recycled view and this type's layout id to BaseViewHodler.get, whose holder
        // supplies the view that is returned.
        BaseViewHodler holdler = BaseViewHodler.get(convertView, parent, getItemViewLayoutId(type), position);
        setItemViewData(type, holdler, position);
        return holdler.getConvertView();
    }


    @Override
    public int getViewTypeCount() {
        // ListView requires every value returned by getItemViewType to lie between 0 and this
        // count minus one, so the count must cover all style codes.
        return INewsData.NewsShowStyle.getAllShowType();
    }

    @Override
    public int getItemViewType(int position) {
        INewsData data = (INewsData) list.get(position);
        // The code returned here is what getShowStyle(type) later maps back to a style in both the
        // layout and binder lookups.
        return data.getShowStyle().getTypeCount();
    }


    @Override
    public int getItemViewLayoutId() {
        return 0;
    }

    /**
     * Maps a view type to its row layout; the normal style, and any type that matches none of the
     * listed styles, get the normal layout.
     */
    public int getItemViewLayoutId(int type) {
        int viewID = R.layout.adapter_news_list_normal;
        INewsData.NewsShowStyle showStyle = INewsData.NewsShowStyle.getShowStyle(type);
        if (showStyle == INewsData.NewsShowStyle.NEWS_NORMAL) {
            viewID = R.layout.adapter_news_list_normal;

        } else if (showStyle == INewsData.NewsShowStyle.NEWS_THREE_IMAGE) {
            viewID = R.layout.adapter_news_list_three_image;
        } else if (showStyle == INewsData.NewsShowStyle.NEWS_AD) {
            viewID = R.layout.adapter_news_list_ad;
        } else if (showStyle == INewsData.NewsShowStyle.NEWS_SPECIAL) {
            viewID = R.layout.adapter_news_special_layout;
        }
        return viewID;
    }


    @Override
    public void setItemViewData(BaseViewHodler holder, int position) {

    }

    /**
     * Mirrors getItemViewLayoutId: ad, three-image and special rows get their own binders, and
     * everything else, including normal, is bound as a normal row.
     */
    protected void setItemViewData(int type, BaseViewHodler holder, int position) {
        INewsData.NewsShowStyle showStyle = INewsData.NewsShowStyle.getShowStyle(type);
        if (showStyle == INewsData.NewsShowStyle.NEWS_AD) {
            setNewsADViewData(holder, position);
        } else if (showStyle == INewsData.NewsShowStyle.NEWS_THREE_IMAGE) {
            setNewsThreeImageViewData(holder, position);
        } else if (showStyle == INewsData.NewsShowStyle.NEWS_SPECIAL) {
            setNewsSpecialViewData(holder, position);
        } else {
            setNewsNormalViewData(holder, position);
        }
    }

    private void setNewsSpecialViewData(BaseViewHodler holder, int position) {
        ImageView specialImage = (ImageView) holder.getView(R.id.item_special_news_thumb);
        ImageView imgTopView = (ImageView) holder.getView(R.id.item_special_img_top);
        TextView specialTitleText = (TextView) holder.getView(R.id.item_special_news_title);

        INewsData data = list.get(position);
        specialTitleText.setText(data.getShowTitle());
        String url = "";
        // If the item's thumbnail list is null or empty, get(0) throws, the exception is printed,
        // and url keeps its empty default, which is still passed to Glide.
        try {
            url = data.getShowThumb().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The top marker shows only for items flagged as top news, and is hidden again on rows
        // reused for other items.
        imgTopView.setVisibility(data.isTopNews() ? View.VISIBLE : View.GONE);
        GlideImgManager.getInstance().showImg(context, specialImage, url);

    }

    private void setNewsADViewData(BaseViewHodler holder, int position) {
        ImageView adImage = (ImageView) holder.getView(R.id.item_image);
        String url = "";
        // Ad rows bind only the image; the first thumbnail is used and the same fallback to the
        // empty default applies.
        try {
            url = list.get(position).getShowThumb().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlideImgManager.getInstance().showImg(context, adImage, url);
    }

    private void setNewsThreeImageViewData(BaseViewHodler holder, int position) {
        TextView tvTitle = (TextView) holder.getView(R.id.item_tv_title);
        ImageView image1 = (ImageView) holder.getView(R.id.item_image_1);
        ImageView image2 = (ImageView) holder.getView(R.id.item_image_2);
        ImageView image3 = (ImageView) holder.getView(R.id.item_image_3);
        TextView tvType = (TextView) holder.getView(R.id.item_tv_type);
        TextView tvComment = (TextView) holder.getView(R.id.item_tv_comment);
        INewsData data = list.get(position);
        tvTitle.setText(data.getShowTitle());
        String url1 = "";
        String url2 = "";
        String url3 = "";
        // The three reads run in order, so with only two thumbnails url1 and url2 are set, get(2)
        // throws, and url3 keeps its empty default.
        try {
            url1 = data.getShowThumb().get(0);
            url2 = data.getShowThumb().get(1);
            url3 = data.getShowThumb().get(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlideImgManager.getInstance().showImg(context, image1, url1);
        GlideImgManager.getInstance().showImg(context, image2, url2);
        GlideImgManager.getInstance().showImg(context, image3, url3);
        tvType.setText(data.getShowTypeText());
        tvComment.setText(data.getShowAllVisitorText());
        // Showing or hiding is set on every bind so a reused row does not keep the comment
        // visibility of a previous item.
        tvComment.setVisibility(data.isHideComment() ? View.GONE : View.VISIBLE);
    }

    private void setNewsNormalViewData(BaseViewHodler holder, int position) {
        TextView tvTitle = (TextView) holder.getView(R.id.item_tv_title);
        ImageView imageThumb = (ImageView) holder.getView(R.id.item_news_thumb);
        TextView tvType = (TextView) holder.getView(R.id.item_tv_type);
        TextView tvComment = (TextView) holder.getView(R.id.item_tv_comment);
        ImageView imgTopView = (ImageView) holder.getView(R.id.item_img_top);
        View videoTagView = holder.getView(R.id.item_tag_video_news_view);
        INewsData data = list.get(position);
        tvTitle.setText(data.getShowTitle());
        String url = "";
        try {
            // Only the first thumbnail is used for a normal row; a missing list leaves url at its
            // empty default.
            url = data.getShowThumb().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgTopView.setVisibility(data.isTopNews() ? View.VISIBLE : View.GONE);
        GlideImgManager.getInstance().showImg(context, imageThumb, url);
        tvType.setText(data.getShowTypeText());
        tvComment.setText(data.getShowAllVisitorText());
        tvComment.setVisibility(data.isHideComment() ? View.GONE : View.VISIBLE);
        // The video tag marks video news; like the other flags it is reset both ways on each bind.
        videoTagView.setVisibility(data.isVideoNews() ? View.VISIBLE : View.GONE);
    }
}
