/*
 * Connects the live column to the main screen's navigation host. It provides the column title and
 * icon. When the column's entry is clicked, it selects that entry in the navigation bar and shows
 * a single LiveFragment under a fixed tag. onCreate must run before onEntryClicked, because the
 * click uses the host and entry index that onCreate stores.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.os.Bundle;

import com.norrenia.wscms.R;

public class LiveController implements SubUIController {
    private static final String MAIN_FRAGMENT_TAG = "LiveController.MAIN_FRAGMENT_TAG";

    private int mEntryIndex = 0;
    private SubUIHost mHost = null;
    private LiveFragment mMainFragment = null;

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.column_live);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.idx_live;
    }

    @Override
    public void onCreate(int entryIndex, SubUIHost host, Bundle savedInstanceState) {
        mEntryIndex = entryIndex;
        mHost = host;
        // Picks up a LiveFragment that the host already holds under this tag, such as one restored
        // after recreation. On a first start this is null.
        mMainFragment = (LiveFragment) host.findFragment(MAIN_FRAGMENT_TAG);
    }

    @Override
    public void onDestroy() {
        // Dropping the reference means the next click builds a new fragment.
        mMainFragment = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onEntryClicked() {
        mHost.getNavigationBar().selectItem(mEntryIndex);
        // Created lazily and then reused, so later clicks show the same instance.
        if(mMainFragment == null) {
            mMainFragment = new LiveFragment();
        }
        mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);
    }

    @Override
    public void onNartiveChanged(int id) {
    }
}
