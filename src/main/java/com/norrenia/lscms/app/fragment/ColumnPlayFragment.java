package com.norrenia.lscms.app.fragment;

import android.os.Bundle;

/**
 * The columns under a key, each with its contents as rows that open in the channel screen: the
 * page of TvColumnFragment, for columns of shows and the pages built on it.
 */
public class ColumnPlayFragment extends TvColumnFragment {

    /**
     * The key travels as argument "key". Arguments are set here, before the fragment is attached,
     * as Android requires.
     */
    public static ColumnPlayFragment newInstance(String key) {
        ColumnPlayFragment fragment = new ColumnPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }
}
