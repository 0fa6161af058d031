package com.norrenia.core.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items, each row made from getItemViewLayoutId and filled by
 * setItemViewData.
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list = new ArrayList<T>();

    public BaseListViewAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemViewLayoutId();

    public abstract void setItemViewData(BaseViewHodler holder, int position);

    /** Appends the items or replaces the list with them; null replaces it with nothing. */
    public void update(List<T> data, boolean isAppend) {
        if (!isAppend) {
            list = new ArrayList<T>();
        }
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHodler holder = BaseViewHodler.get(convertView, parent, getItemViewLayoutId(), position);
        setItemViewData(holder, position);
        return holder.getConvertView();
    }
}
