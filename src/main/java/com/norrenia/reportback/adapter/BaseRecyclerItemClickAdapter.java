/*
 * Base adapter that gives every row the same click path. onBindViewHolder attaches a listener to
 * the row, then hands the binding to the subclass's onBindHolder. setData points the parent's list
 * at the caller's list.
 */
package com.norrenia.reportback.adapter;

import android.content.Context;
import android.view.View;

import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;

import java.util.ArrayList;

/**
 * A RecyclerView adapter over the caller's own list (changes to it show after a notify), whose
 * rows report a tap with their position.
 */
public abstract class BaseRecyclerItemClickAdapter<T> extends BaseRecyclerViewDataAdapter<T> {
    protected Context context;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerItemClickAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<T> data) {
        // No copy is made; the adapter reads the caller's list directly.
        list = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from binding, so a row that
                // moved since binding reports where it is now. A negative value means the row is
                // no longer in the adapter, and the tap is dropped.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        onBindHolder(holder, position);
    }

    public abstract void onBindHolder(BaseRecyclerViewHolder holder, int position);

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
