package com.norrenia.core.common.adapter;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items, which is null until the first update.
 */
public abstract class BaseRecyclerViewDataAdapter<T> extends BaseRecyclerViewAdapter {
    protected List<T> list;

    /**
     * Replaces the list with the data, or appends the data to it (a page loaded after the others);
     * a null page appends nothing.
     */
    public void update(List<T> data, boolean isAppend) {
        if (isAppend && list != null) {
            if (data != null) {
                int start = list.size();
                list.addAll(data);
                if (start == 0) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeInserted(start, data.size());
                }
            }
        } else {
            list = data;
            notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
