/*
 * Drives one navigation entry. When the entry is clicked, the controller marks its index as
 * selected in the host's navigation bar and shows a HeadLineFragment built with argument 3, which
 * it reuses on later clicks. onCreate must run first, because it stores the host and index that
 * onEntryClicked relies on.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.norrenia.wscms.R;

public class AffairPublicController implements SubUIController {

	private int mEntryIndex = 0;
	private SubUIHost mHost = null;
	private HeadLineFragment mMainFragment = null;

	/**
	 * Each controller uses a distinct tag, so the host's lookup by tag returns this controller's
	 * fragment and never another's.
	 */
	private static final String MAIN_FRAGMENT_TAG = "AffairPublicController.MAIN_FRAGMENT_TAG";

	@Override
	public String getTitle(Context context) {
		Resources res = context.getResources();
		return res.getString(R.string.column_affair_public);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.idx_public;
	}

	@Override
	public void onCreate(int entryIndex, SubUIHost host, Bundle savedInstanceState) {
		mEntryIndex = entryIndex;
		mHost = host;
		// Null on a fresh start, so the fragment is built on the first click; if the host already
		// holds one under this tag, that one is reused.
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
			mMainFragment = HeadLineFragment.newInstance(3);
		}
		mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);
	}
}
