package com.norrenia.core.common.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * The base of the RecyclerView adapters whose rows are BaseRecyclerViewHolders.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
}
