/*
 * List adapter for the user's reports, mixing local drafts and items fetched from the server in
 * one list. getView reuses row views through a ViewHolder kept in each view's tag, and setData
 * fills the row according to the element's type. A DraftReportModel row shows a draft or failed
 * icon and no thumbnail. Any other element is cast to ReportFormNetModel.DataBean and shows an
 * optional thumbnail and a state icon. Both kinds show the title, an attachment count and a
 * formatted creation time.
 */
package com.norrenia.reportback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrenia.reportback.R;
import com.norrenia.reportback.model.BaseReprotModel;
import com.norrenia.reportback.model.DraftReportModel;
import com.norrenia.reportback.model.ReportFormNetModel;
import com.norrenia.reportback.utils.Uitls;

import java.util.ArrayList;

public class MyReportBackAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the owner makes appear after notifyDataSetChanged. Every
     * element must be a DraftReportModel or a ReportFormNetModel.DataBean.
     */
    private ArrayList<BaseReprotModel> arrayList; // 显示的item
    private LayoutInflater inflater;

    private Context mContext;

    public MyReportBackAdapter(Context context, ArrayList<BaseReprotModel> arrayList) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so no rows are requested.
        if (arrayList == null){
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a fresh row. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_frag_my_report_back, parent, false);
            holder = new ViewHolder();
            holder.textTitle = convertView.findViewById(R.id.text_title);
            holder.textTime = convertView.findViewById(R.id.text_time);
            holder.textAttachment = convertView.findViewById(R.id.text_attachment);
            holder.imageDraft = convertView.findViewById(R.id.image_draft);
            holder.imageThumbnail = convertView.findViewById(R.id.image_thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, position);

        return convertView;
    }

    private void setData(ViewHolder holder, int position) {
        int photos, videos;
        // 草稿显示
        if (arrayList.get(position) instanceof DraftReportModel){
            DraftReportModel mModel = (DraftReportModel) arrayList.get(position);
            holder.textTitle.setText(mModel.getTitle());
            photos = mModel.getPhotos();
            videos = mModel.getVideos();
            // The counts are added as ints before the text is appended. For example, 2 photos and
            // 1 video give "3附件".
            holder.textAttachment.setText(photos + videos +"附件");
            // The draft creation time is used as milliseconds directly, while server items are
            // converted from seconds below.
            holder.textTime.setText(Uitls.getTimeFormatText("HH:mm yyyy/MM/dd",mModel.getCreateTime()));
            // 草稿没有缩略图
            holder.imageThumbnail.setVisibility(View.INVISIBLE);
            // A getFailed() value of 1 picks the failed icon; any other value picks the draft
            // icon.
            if (mModel.getFailed() == 1){
                holder.imageDraft.setImageResource(R.drawable.frag_my_report_back_failed_icon);
            }else {
                holder.imageDraft.setImageResource(R.drawable.frag_my_report_back_draft_icon);
            }
        }else {
            ReportFormNetModel.DataBean dataBean = (ReportFormNetModel.DataBean) arrayList.get(position);
            holder.textTitle.setText(dataBean.getTitle());

            // The attachment counts are the sizes of the picture and video component maps, with a
            // null map counted as 0.
            photos = dataBean.getBodyComponentInfo().getPictureComponentMap() == null ? 0 : dataBean.getBodyComponentInfo().getPictureComponentMap().size();
            videos = dataBean.getBodyComponentInfo().getVideoComponentMap() == null ? 0 : dataBean.getBodyComponentInfo().getVideoComponentMap().size();

            holder.textAttachment.setText(photos + videos +"附件");
            // The server time is in seconds. Multiplying by 1000L makes the product a long, so it
            // cannot overflow an int.
            holder.textTime.setText(Uitls.getTimeFormatText("HH:mm yyyy/MM/dd",dataBean.getCreateTime()*1000L));

            // The thumbnail is shown only when list_item_mode is non-zero and at least one
            // thumbnail exists; only the first one is loaded.
            if (dataBean.getList_item_mode() != 0 && dataBean.getThumbnails() != null && dataBean.getThumbnails().size() > 0){
                Glide.with(mContext).load(dataBean.getThumbnails().get(0).getUrl()).into(holder.imageThumbnail);
                holder.imageThumbnail.setVisibility(View.VISIBLE);
            }else {
                // Visibility is set in both branches because the row view may be recycled from an
                // item that showed a thumbnail.
                holder.imageThumbnail.setVisibility(View.INVISIBLE);
            }

            switch (dataBean.getState()){
                case 0: // 待接收
                    holder.imageDraft.setImageResource(R.drawable.report_wait_receive_icon);
                    break;
                case 1: // 已接收
                    holder.imageDraft.setImageResource(R.drawable.report_received_icon);
                    break;
                case 2: // 已发布
                    holder.imageDraft.setImageResource(R.drawable.report_published_icon);
                    break;
            }
        }
    }

    /**
     * Caches the row's child views, so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        public TextView textTitle;
        public TextView textTime;
        public TextView textAttachment;
        public ImageView imageDraft;
        public ImageView imageThumbnail;
    }
}
