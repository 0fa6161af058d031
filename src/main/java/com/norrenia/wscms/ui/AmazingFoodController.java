/*
 * Works like the other navigation controllers. onCreate keeps the entry index and host and picks
 * up any fragment already registered under its tag. onEntryClicked then selects the entry, builds
 * a HeadLineFragment with argument 5 only if none is held, and shows it through the host without a
 * back stack entry.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.norrenia.wscms.R;

public class AmazingFoodController implements SubUIController {

	private int mEntryIndex = 0;
	private SubUIHost mHost = null;
	private HeadLineFragment mMainFragment = null;

	private static final String MAIN_FRAGMENT_TAG = "AmazingFoodController.MAIN_FRAGMENT_TAG";

	@Override
	public String getTitle(Context context) {
		Resources res = context.getResources();
		return res.getString(R.string.column_amazing_food);
	}

	@Override
	public int getIcon(Context context) {
		return 0;
	}

	@Override
	public void onCreate(int entryIndex, SubUIHost host, Bundle savedInstanceState) {
		mEntryIndex = entryIndex;
		mHost = host;
		mMainFragment = (HeadLineFragment) host.findFragment(MAIN_FRAGMENT_TAG);
	}

	@Override
	public void onDestroy() {
		// Drops the held fragment; a later click without a new onCreate builds a fresh one.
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
			mMainFragment = HeadLineFragment.newInstance(5);
		}
		mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);
	}
}
