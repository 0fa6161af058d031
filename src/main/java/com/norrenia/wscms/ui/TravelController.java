/*
 * Travel column controller. It takes its title from a string resource and returns 0 as its icon.
 * On click it selects its navigation entry and shows a HeadLineFragment built with argument 4.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.os.Bundle;

import com.norrenia.wscms.R;

public class TravelController implements SubUIController {
	private static final String MAIN_FRAGMENT_TAG = " TravelController.MAIN_FRAGMENT_TAG";
	private int mEntryIndex = 0;
	private SubUIHost mHost = null;
	private HeadLineFragment mMainFragment = null;
	@Override
	public String getTitle(Context context) {
		return context.getResources().getString(R.string.column_travel);
	}

	@Override
	public int getIcon(Context context) {
		return 0;
	}

	@Override
	public void onCreate(int entryIndex, SubUIHost host, Bundle savedInstanceState) {
		mEntryIndex = entryIndex;
		mHost = host;
		// Picks up a fragment already registered under the tag, e.g. after recreation, so
		// onEntryClicked reuses it. onCreate must run before onEntryClicked, which needs mHost.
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
	public void onEntryClicked() {
		mHost.getNavigationBar().selectItem(mEntryIndex);
		// The fragment is built once and reused on later clicks until onDestroy clears it.
		if(mMainFragment == null) {
			mMainFragment = HeadLineFragment.newInstance(4);
		}
		mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false); 
	}

	@Override
	public void onNartiveChanged(int layout) {
	}

}
