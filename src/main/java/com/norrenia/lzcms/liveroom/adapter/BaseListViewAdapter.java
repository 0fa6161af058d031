package com.norrenia.lzcms.liveroom.adapter;

import android.content.Context;

/**
 * The live room's name for the shared list adapter: rows from getItemViewLayoutId, filled by
 * setItemViewData.
 */
public abstract class BaseListViewAdapter<T> extends com.norrenia.core.common.adapter.BaseListViewAdapter<T> {

    /**
     * Adds nothing to the shared adapter; it only passes the context on.
     */
    public BaseListViewAdapter(Context context) {
        super(context);
    }
}
