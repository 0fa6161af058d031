package com.norrenia.reportback.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * The reporter names being edited, one editable row each. It edits a copy: the caller's list
 * stays as it is until the edited one is taken.
 */
public class MyReportEditDialogAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> arrayList;

    public MyReportEditDialogAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        // A copy, so edits stay here until getArrayList is read. A null list gives an empty one.
        this.arrayList = arrayList == null ? new ArrayList<String>() : new ArrayList<>(arrayList);
    }

    /** Adds an empty row to type a name in. */
    public void add() {
        arrayList.add("");
        notifyDataSetChanged();
    }

    /**
     * The edited list itself, not a copy, so later edits still change what the caller holds.
     */
    public ArrayList<String> getArrayList() {
        return arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is an EditText; anything else is replaced.
        EditText edit = convertView instanceof EditText ? (EditText) convertView : new EditText(context);
        // The row is bound to another position now: the old watcher must not write to it.
        if (edit.getTag() instanceof TextWatcher) {
            edit.removeTextChangedListener((TextWatcher) edit.getTag());
        }
        edit.setSingleLine(true);
        edit.setHint("记者姓名");
        // Set after the old watcher is removed and before the new one is added, so showing the
        // text writes to no position.
        edit.setText(arrayList.get(position));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed: typing " ab " keeps "ab" in the list while the field still shows
                // the spaces.
                arrayList.set(position, s.toString().trim());
            }
        };
        edit.addTextChangedListener(watcher);
        // Kept on the view so the next bind of this view can remove it.
        edit.setTag(watcher);
        return edit;
    }
}
