/*
 * Binds each BlackNumEntry in the inherited list into an inflated row showing the nickname, the
 * block time and a rounded avatar. Taps on the row's cancel text go, with the row position, to a
 * single registered onCancelClickListener. The host must set that listener for cancel taps to have
 * any effect; with none set they are ignored.
 */
package com.norrenia.lscms.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseEmptyViewRecyclerAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.img.GlideRoundTransform;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.model.BlackNumEntry;

public class BlackNumAdapter extends BaseEmptyViewRecyclerAdapter<BlackNumEntry> {

    /**
     * Only one listener is held, so a later setter call replaces the earlier one, and null turns
     * cancel taps into no-ops.
     */
    private onCancelClickListener cancelClickListener;
    public void setCancelClickListener(onCancelClickListener listener) {
        cancelClickListener = listener;
    }

    public interface onCancelClickListener {
        public void onCancelClicked(int position);
    }


    private Context mContext;

    public BlackNumAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(R.layout.adapter_item_black_num, parent, false);
    }

    @Override
    public void onBindItemView(BaseRecyclerViewHolder viewHolder, int position) {
        // The position is copied into a final local so the anonymous click listener can report the
        // position this row was bound at.
        final int index = position;
        TextView nameText = (TextView) viewHolder.getView(R.id.text_name);
        TextView timeText = (TextView) viewHolder.getView(R.id.text_time);
        TextView cancelBlackText = (TextView) viewHolder.getView(R.id.text_cancel_black);
        ImageView imageView = (ImageView) viewHolder.getView(R.id.image_thumbnail);

        cancelBlackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onCancelClicked(index);
                }
            }
        });

        BlackNumEntry item = list.get(position);
        nameText.setText(item.getNickname());
        // Creation time is multiplied by 1000L so the product is a long in milliseconds, e.g. 60
        // becomes 60000, before it is formatted as year/month/day hour:minute.
        timeText.setText("于 " + Util.getTimeFormatText("yyyy/MM/dd HH:mm", 1000L * item.getCreationTime()) + " 拉黑");

        // Without a context the image load is skipped and the view keeps whatever it showed.
        // Otherwise the placeholder shows while loading, and the image is center-cropped before
        // the round transform is applied.
        if (mContext != null) {
            Glide.with(mContext)
                    .load(item.getAvatarUrl())
                    .placeholder(R.drawable.icon_defalut_no_login_logo)
                    .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext)})
                    .crossFade()
                    .into(imageView);
        }
    }


}
