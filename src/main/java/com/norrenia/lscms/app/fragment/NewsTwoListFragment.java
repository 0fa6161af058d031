package com.norrenia.lscms.app.fragment;

import android.os.Bundle;

import com.norrenia.lscms.app.model.ColumnCmsEntry;

/**
 * A matrix column ("juzhen"): its contents, banner and quick entries as a news list.
 */
public class NewsTwoListFragment extends HeadLinePtrFragment {

    /**
     * column must not be null. Its machine code goes under "type", with the slider and dynamic ids
     * for the banner and quick entries.
     */
    public static NewsTwoListFragment newInstance(ColumnCmsEntry column) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", column.getId());
        bundle.putString("type", column.getMachine_code());
        bundle.putLong("slideId", column.getSliderId());
        bundle.putLong("dynamicId", column.getDynamicId());
        NewsTwoListFragment fragment = new NewsTwoListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
