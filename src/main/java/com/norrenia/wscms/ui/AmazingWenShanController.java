/*
 * Controls one navigation entry. onCreate saves the entry index and host and looks up a fragment
 * already held under its tag. On each click the entry is selected in the navigation bar, and the
 * controller shows the held HeadLineFragment or first creates one with argument 2.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.norrenia.wscms.R;

public class AmazingWenShanController implements SubUIController {

	private int mEntryIndex = 0;
	private SubUIHost mHost = null;
	private HeadLineFragment mMainFragment = null;

	private static final String MAIN_FRAGMENT_TAG = "AmazingWenShanController.MAIN_FRAGMENT_TAG";

	@Override
	public String getTitle(Context context) {
		Resources res = context.getResources();
		return res.getString(R.string.column_amazing_wenshan);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.idx_wenshan;
	}

	@Override
	public void onCreate(int entryIndex, SubUIHost host, Bundle savedInstanceState) {
		mEntryIndex = entryIndex;
		mHost = host;
		// Null unless the host already holds a fragment under this tag, in which case clicks reuse
		// it instead of adding a second one.
		mMainFragment = (HeadLineFragment) host.findFragment(MAIN_FRAGMENT_TAG);

	}

	@Override
	public void onDestroy() {
		mMainFragment = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onNartiveChanged(int res) {
	}

	@Override
	public void onEntryClicked() {
		mHost.getNavigationBar().selectItem(mEntryIndex);

		if (mMainFragment == null) {
			mMainFragment = HeadLineFragment.newInstance(2);
		}
		mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);
	}
}
