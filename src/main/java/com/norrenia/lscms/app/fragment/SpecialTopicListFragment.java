package com.norrenia.lscms.app.fragment;

import android.os.Bundle;

/**
 * The special topics column ("zhuanti"): its topics as a news list.
 */
public class SpecialTopicListFragment extends HeadLinePtrFragment {

    /**
     * Only the column id is passed, under "id".
     */
    public static SpecialTopicListFragment newInstance(long columnId) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", columnId);
        SpecialTopicListFragment fragment = new SpecialTopicListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
