package com.norrenia.lscms.app.fragment;

import android.os.Bundle;

/**
 * A convenience services column ("bianmin") of list type "normal": its child columns as a grid
 * of icons, as VodGridFragment shows them.
 */
public class HandServiceFragment extends VodGridFragment {

    /**
     * The column is passed only by its key, under "key".
     */
    public static HandServiceFragment newInstance(String key) {
        HandServiceFragment fragment = new HandServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }
}
