/*
 * Shows reporter name strings in a RecyclerView and lets them be removed while in draft mode. The
 * list can be filled from a string list or from one comma-separated string, skipping empty
 * entries. getArraysString turns it back into a comma-separated string with a trailing comma, so
 * the string round-trips through setDataSource. Tapping a row's delete icon removes that entry,
 * animates the removal and then notifies deleteClickListener.
 */
package com.norrenia.reportback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.reportback.R;

import java.util.ArrayList;

/**
 * 新建文章/编辑草稿 处理记者列表
 */
public class MyReportEditRecyclerAdapter extends BaseRecyclerViewDataAdapter<String> {
    private boolean isDraft = false; // 为 true 时显示删除按钮, 否则隐藏
    private View.OnClickListener deleteClickListener;
    private Context context;

    public MyReportEditRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public boolean isDraft() {
        return isDraft;
    }

    /**
     * Redraws every row so each delete icon's visibility follows the new flag.
     */
    public void setDraft(boolean draft) {
        isDraft = draft;
        notifyDataSetChanged();
    }

    /**
     * A null argument leaves the current contents untouched and skips the refresh. Each element
     * must be non-null, because isEmpty is called on it.
     */
    public void setDataSource(ArrayList<String> arrayList){
        if (list == null){
            list = new ArrayList<>();
        }
        if (arrayList != null){
            list.clear();
            for (String str : arrayList){
                if (!str.isEmpty()){
                    list.add(str);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the list overload, this one requires arrays to be non-null. For example, "a,,b,"
     * gives [a, b]: split drops the trailing empty piece and the loop skips the empty piece in the
     * middle.
     */
    public void setDataSource(String arrays){
        if (list == null){
            list = new ArrayList<>();
        }
        list.clear();
        String[] data = arrays.split(",");
        for (String str : data){
            if (!str.isEmpty()){
                list.add(str);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * For example, [a, b] gives "a,b,". A null or empty list appends nothing.
     */
    public String getArraysString(){
        StringBuilder builder = new StringBuilder();
        if (list != null){
            for (String str : list){
                builder.append(str).append(",");
            }
        }
        return builder.toString();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.item_reporter_add,parent,false);
        return new BaseRecyclerViewHolder(parentView,viewType);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, int position) {
        TextView textReporter = (TextView) holder.getView(R.id.text_reporter);
        ImageView imageDelete = (ImageView) holder.getView(R.id.image_delete);
        if (isDraft){
            imageDelete.setVisibility(View.VISIBLE);
        }else {
            imageDelete.setVisibility(View.GONE);
        }
        textReporter.setText(list.get(position));

        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the icon is tapped, because the bound position is
                // stale after earlier removals. The second read below gives the same index, since
                // the adapter has not yet been told of the removal.
                list.remove(holder.getAdapterPosition());
                notifyItemRemoved(holder.getAdapterPosition());
                if (deleteClickListener != null){
                    deleteClickListener.onClick(v);
                }
            }
        });

    }
}
