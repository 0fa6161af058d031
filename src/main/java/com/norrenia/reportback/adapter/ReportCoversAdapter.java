/*
 * Adapter for the chosen cover images, each shown from its cropUrl with a delete icon. Deletion is
 * left to onItemDeleteListener, which receives the holder's current position; the adapter itself
 * removes nothing when the icon is tapped. clearData resets each model's cropUrl to its url before
 * emptying the list.
 */
package com.norrenia.reportback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.reportback.R;
import com.norrenia.reportback.model.SelectMediaModel;

public class ReportCoversAdapter extends BaseRecyclerItemClickAdapter<SelectMediaModel> {

    private OnItemDeleteListener onItemDeleteListener;

    public ReportCoversAdapter(Context context) {
        super(context);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public void clearData(){
        // 清空前把裁剪地址还原为原图地址
        for (SelectMediaModel model : list){
            // cropUrl must be non-null here. new String gives a distinct String object equal to
            // url.
            if (!model.cropUrl.equals(model.url)){
                model.cropUrl = new String(model.url);
            }
        }
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.item_recycler_covers_picture,parent,false);
        return new BaseRecyclerViewHolder(parentView,viewType);
    }

    @Override
    public void onBindHolder(final BaseRecyclerViewHolder holder, int position) {
        ImageView layoutCovers = (ImageView) holder.getView(R.id.image_covers);
        ImageView imageDelete = (ImageView) holder.getView(R.id.image_delete);
        // Shows the cropped address, not url.
        Glide.with(context).load(list.get(position).cropUrl).into(layoutCovers);

        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDeleteListener != null){
                    // The position is read when the icon is tapped, so it still matches the item
                    // after earlier rows were removed. It can be RecyclerView.NO_POSITION (-1)
                    // while a layout is pending.
                    onItemDeleteListener.onItemDelete(holder.getAdapterPosition());
                }
            }
        });
    }


    public interface OnItemDeleteListener{
        void onItemDelete(int position);
    }
}
