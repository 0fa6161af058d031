package com.norrenia.core.common.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;

/**
 * A list adapter that shows one "no data" row while its list is empty.
 */
public abstract class BaseEmptyViewRecyclerAdapter<T> extends BaseRecyclerViewDataAdapter<T> {
    private static final int TYPE_EMPTY = -1;

    public abstract View getItemView(ViewGroup parent, int viewType);

    public abstract void onBindItemView(BaseRecyclerViewHolder holder, int position);

    private boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    @Override
    public int getItemCount() {
        return isEmpty() ? 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? TYPE_EMPTY : 0;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            TextView empty = new TextView(parent.getContext());
            empty.setText("暂无数据");
            empty.setTextColor(Color.GRAY);
            empty.setGravity(Gravity.CENTER);
            empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(parent.getContext(), 120)));
            return new BaseRecyclerViewHolder(empty, viewType);
        }
        return new BaseRecyclerViewHolder(getItemView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        if (!isEmpty()) {
            onBindItemView(holder, position);
        }
    }
}
