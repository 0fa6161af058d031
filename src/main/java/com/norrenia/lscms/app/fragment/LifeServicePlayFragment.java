package com.norrenia.lscms.app.fragment;

import android.os.Bundle;

/**
 * A convenience services column ("bianmin") of another list type than "normal": its child columns
 * with their contents, as ColumnPlayFragment shows them.
 */
public class LifeServicePlayFragment extends ColumnPlayFragment {

    /**
     * The column is passed only by its key, under "key", as for the grid type.
     */
    public static LifeServicePlayFragment newInstance(String key) {
        LifeServicePlayFragment fragment = new LifeServicePlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }
}
