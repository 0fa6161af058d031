/*
 * Plain RecyclerView holder that only hands its item view to the superclass.
 */
package com.norrenia.wenshancms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
