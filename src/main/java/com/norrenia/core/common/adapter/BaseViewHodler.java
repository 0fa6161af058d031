package com.norrenia.core.common.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The holder of a list row: inflated once, kept as the row's tag, its child views found once.
 */
public class BaseViewHodler {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    private BaseViewHodler(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /** The holder of a recycled row, or of a new row inflated from layoutId. */
    public static BaseViewHodler get(View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof BaseViewHodler) {
            return (BaseViewHodler) convertView.getTag();
        }
        return new BaseViewHodler(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
