/*
 * Builds a drop-down popup whose ListView is fed by an ArrayAdapter that shows each item's name.
 * The row whose name equals the current key is coloured red and the others dark grey. setKey
 * stores the key and redraws the rows. A tap goes straight to the listener passed in, which
 * receives the row's position.
 */
package com.norrenia.lscms.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.lscms.app.model.ColumnCmsEntry;

import java.util.List;

/**
 * A drop-down list of items (a column by its name); the one named by setKey is marked, and a tap
 * goes to the listener with the item's position.
 */
public class SpinerPopWindow<T> extends PopupWindow {
    private final ArrayAdapter<T> adapter;
    /**
     * Null until setKey is called; TextUtils.equals treats two nulls as equal, so before then a
     * row whose name is null would be marked.
     */
    private String key;

    public SpinerPopWindow(Activity activity, List<T> list, AdapterView.OnItemClickListener listener) {
        super(activity);
        adapter = new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because simple_list_item_1's root is a TextView; setText then
                // replaces the toString text the superclass wrote.
                TextView view = (TextView) super.getView(position, convertView, parent);
                String name = getName(getItem(position));
                view.setText(name);
                view.setTextColor(TextUtils.equals(name, key) ? Color.rgb(0xE6, 0x2E, 0x2E) : Color.rgb(0x33, 0x33, 0x33));
                return view;
            }
        };
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        // A fixed 120dp width, while the height follows the rows.
        setWidth(Util.dp2px(activity, 120));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        // Together with setFocusable, a touch outside the list closes the popup.
        setOutsideTouchable(true);
    }

    /** The name of the item shown now, marked in the list. */
    public void setKey(String key) {
        this.key = key;
        // Redraws the visible rows so the red mark moves to the new key at once.
        adapter.notifyDataSetChanged();
    }

    private static String getName(Object item) {
        // A ColumnCmsEntry shows its getName(); any other item shows String.valueOf, so a null
        // item shows "null".
        return item instanceof ColumnCmsEntry ? ((ColumnCmsEntry) item).getName() : String.valueOf(item);
    }
}
