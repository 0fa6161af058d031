/*
 * Abstract list adapter over a reorderable list of CustomItem entries. Subclasses render rows in
 * getView, and the package-level helpers reorder entries or just redraw.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DragAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<CustomItem> mCustomItemList = new ArrayList<CustomItem>();
    public static class CustomItem{
    	public int icon;
    	public String title;
    	public int index;
    	public Boolean visible;
    	public int subIndex;
	    public boolean isSubItem = false;
    	public ColumnsActivity.Column_Name colName;
		public Boolean slideOnly = false;
    }
    public DragAdapter(Context context) {
        this.mContext = context;
    }
    

    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * reflesh
     */
    final void reFlag() {
        this.notifyDataSetChanged();
    }

    /**
     * move elements
     */
    final void swap(int srcPosition, int dragPosition) {
        // Exchanges the two entries in place and throws IndexOutOfBoundsException if either
        // position is outside the list. Swapping a position with itself changes nothing but still
        // redraws.
        Collections.swap(mCustomItemList, srcPosition, dragPosition);
        this.notifyDataSetChanged();
    }

    final void setFlag(int position, int flag) {
        this.notifyDataSetChanged();
    }
}
