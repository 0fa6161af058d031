/*
 * Shows TV items in a RecyclerView and keeps one highlighted selection. update either appends to
 * the list or replaces it, finding the selected index on replace. Binding draws the selected row
 * with its own background and sets a click handler on each row. A click first reports to the item
 * click listener, then, if a selection listener is set, moves the selection and tells that
 * listener whether it changed. selectedPos is shared by update, binding and the click handler as
 * the row to clear on the next change.
 */
package com.norrenia.wenshancms.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrenia.core.common.adapter.BaseRecyclerViewAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.bean.ITVData;

import java.util.List;

public class VideoListRecyclerAdapter extends BaseRecyclerViewAdapter {

    /**
     * Set or extended only by update; while it is null the adapter shows no rows.
     */
    protected List<ITVData> list;
    private Activity act;
    private OnItemClickListener itemClickListener;
    private OnSelectedChangeListener selectedChangeListener;

    /**
     * Index of the selected row, whose flag is cleared when another row is picked.
     */
    private int selectedPos;

    public VideoListRecyclerAdapter(Activity act) {
        this.act = act;
    }


    public void update(List<ITVData> data, boolean isAdd) {
        // Appending needs an existing list; with isAdd but no list yet, the else branch installs
        // data as the whole list.
        if (isAdd && list != null) {
            // Example: a list of 10 rows given 5 more notifies an insert of 5 rows at index 10;
            // null data notifies a range of 0.
            int startIndex = getItemCount();
            int i = data == null ? 0 : data.size();
            if (data != null) {
                this.list.addAll(data);
            }
            notifyItemRangeInserted(startIndex, i);
        } else {
            // The given list is kept, not copied, so later appends also add to the caller's list.
            this.list = data;
            // The selection is taken from the new list, so a click never clears a row of the
            // old one.
            selectedPos = 0;
            // If several items are flagged selected, the last one wins; if none is, selectedPos is
            // 0.
            for (int k = 0; data != null && k < data.size(); k++) {
                if (data.get(k).isSelected()) {
                    selectedPos = k;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_list_layout, null);
        BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(v, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.video_thumb);
        TextView tvTextView = (TextView) holder.getView(R.id.item_video_name);
        View itemView = holder.getView(R.id.item_tv_view);
        ITVData data = list.get(position);
        // selectedPos is set from the list by update and follows the selected item as it is bound.
        if(data.isSelected()){
            selectedPos = position;
        }
        itemView.setBackgroundResource(data.isSelected()? R.drawable.shape_video_list_selected:R.drawable.shape_bg_tv_grid);
        Glide.with(act).load(data.getTVThumb()).fitCenter().placeholder(R.drawable.leshan_default_img).
                error(R.drawable.leshan_default_img).crossFade().into(imageView);
        tvTextView.setText(data.getTVName());
        // The position is stored as the row's tag and read back when the row is clicked.
        itemView.setTag(position);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int)v.getTag();
                // The item listener is told of every click, before any selection change is made.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pos);
                }
                if (selectedChangeListener != null) {
                    ITVData data = list.get(pos);
                    boolean isChange;
                    // Clicking the row that is already selected changes nothing and reports
                    // isChange as false.
                    if(data.isSelected()){
                        isChange = false;
                    }else{
                        // Example: with row 2 selected, clicking row 5 clears row 2, flags row 5,
                        // sets selectedPos to 5 and rebinds both rows so their backgrounds swap.
                        int oldIndex = selectedPos;
                        list.get(oldIndex).setSelected(false);
                        data.setSelected(true);
                        selectedPos = pos;
                        notifyItemChanged(oldIndex);
                        notifyItemChanged(selectedPos);
                        isChange = true;
                    }
                    selectedChangeListener.onSelectedItem(isChange, pos, data);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Zero rows until update has set a list.
        return list == null ? 0 : list.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.selectedChangeListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public interface OnSelectedChangeListener {
        void onSelectedItem(boolean isChanged, int pos, ITVData data);
    }
}
