/*
 * Lays a flat item list out as a grid inside a ListView. Each ListView row is one grid line, built
 * once per row view by getView as an optional left margin, getColumnCount() cells separated by
 * dividers, and an optional right margin. On each bind, setItemViewData maps cells to items by
 * position and hands each one to setGridItemViewData. Cell taps report the line and column to the
 * listener set by setOnGridItemClickListener.
 */
package com.norrenia.lzcms.liveroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.lzcms.liveroom.R;

/**
 * A grid in a ListView: each row holds getColumnCount() cells, and cell c of row r shows item
 * r * columns + c. A row is the LinearLayout item_cul_line_container of getItemViewLayoutId(); its
 * cells are the children whose tag is the cell's BaseViewHodler. Divider widths are in dp.
 */
public abstract class BaseGridListAdapter<T> extends BaseListViewAdapter<T> {
    private OnGridItemClickListener onGridItemClickListener;

    public BaseGridListAdapter(Context context) {
        super(context);
    }

    public abstract int getColumnCount();

    public abstract int getGridItemLayoutId();

    public abstract void setGridItemViewData(BaseViewHodler holder, T data);

    @Override
    public int getItemViewLayoutId() {
        return R.layout.base_grid_line_layout;
    }

    @Override
    public int getCount() {
        // Number of rows, rounded up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and an empty
        // list gives 0. getColumnCount must be positive or this divides by zero.
        return (list.size() + getColumnCount() - 1) / getColumnCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the ListView passes a recycled row, so the row's cells may
        // already exist.
        BaseViewHodler holder = BaseViewHodler.get(convertView, parent, getItemViewLayoutId(), position);
        LinearLayout line = holder.getView(R.id.item_cul_line_container);
        // Cells are built only for a fresh row view; a recycled row already has them, and only its
        // data is refilled below.
        if (line.getChildCount() == 0) {
            // A margin or divider width of 0 adds no view at all, so by default a row holds only
            // cells and the gaps between them.
            addDivideView(line, getHDLeftDivideLineWidth(), getHDLeftDivideLineRes());
            for (int i = 0; i < getColumnCount(); i++) {
                if (i > 0) {
                    addItemDivideView(line);
                }
                // A null convertView forces a fresh holder for every cell; the position passed is
                // the row's, not the cell's item.
                BaseViewHodler cellHolder = BaseViewHodler.get(null, parent, getGridItemLayoutId(), position);
                FrameLayout cell = new FrameLayout(context);
                cell.addView(cellHolder.getConvertView());
                // The tag marks this view as a cell, and setItemViewData uses it to skip margins
                // and dividers.
                cell.setTag(cellHolder);
                // Width 0 with weight 1 gives every cell an equal share of the space the dividers
                // leave.
                line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            addDivideView(line, getHDRightDivideLineWidth(), getHDRightDivideLineRes());
        }
        setItemViewData(holder, position);
        return holder.getConvertView();
    }

    /** Fills the cells of a row; cells past the last item are hidden. */
    @Override
    public void setItemViewData(BaseViewHodler holder, final int linePosition) {
        LinearLayout line = holder.getView(R.id.item_cul_line_container);
        int column = 0;
        for (int i = 0; i < line.getChildCount(); i++) {
            View cell = line.getChildAt(i);
            if (!(cell.getTag() instanceof BaseViewHodler)) {
                continue;
            }
            final int cellColumn = column++;
            int index = linePosition * getColumnCount() + cellColumn;
            if (index >= list.size()) {
                cell.setVisibility(View.INVISIBLE);
                // Drops any listener left over from the data this recycled cell showed before.
                cell.setOnClickListener(null);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            setGridItemViewData((BaseViewHodler) cell.getTag(), list.get(index));
            // A new listener on every bind captures this line and column; it reads the grid
            // listener at tap time, so that listener can be set after binding.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGridItemClickListener != null) {
                        onGridItemClickListener.onGridItemClick(linePosition, cellColumn);
                    }
                }
            });
        }
    }

    /** Adds the divider between two cells. */
    protected void addItemDivideView(LinearLayout container) {
        addDivideView(container, getHDivideLineWidth(), getHDivideLineRes());
    }

    private void addDivideView(LinearLayout container, int widthDp, int res) {
        if (widthDp > 0) {
            View divide = new View(context);
            if (res != 0) {
                divide.setBackgroundResource(res);
            }
            // Converts the dp width to pixels and stretches the divider to the row's height; a res
            // of 0 leaves it without a background.
            container.addView(divide, new LinearLayout.LayoutParams(Util.dp2px(context, widthDp), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected int getHDivideLineWidth() {
        // Default gap of 10dp between neighbouring cells, without a background drawable.
        return 10;
    }

    protected int getHDivideLineRes() {
        return 0;
    }

    protected int getHDLeftDivideLineWidth() {
        return 0;
    }

    protected int getHDLeftDivideLineRes() {
        return 0;
    }

    protected int getHDRightDivideLineWidth() {
        return 0;
    }

    protected int getHDRightDivideLineRes() {
        return 0;
    }

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        this.onGridItemClickListener = listener;
    }

    public interface OnGridItemClickListener {
        void onGridItemClick(int linePosition, int column);
    }
}
