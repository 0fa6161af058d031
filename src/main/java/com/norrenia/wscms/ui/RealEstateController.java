/*
 * Drives the real-estate column as a SubUIController: when its entry is clicked it selects that
 * entry in the host's navigation bar and shows a HeadLineFragment built with newInstance(6).
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.os.Bundle;

import com.norrenia.wscms.R;

public class RealEstateController implements SubUIController {

	private static final String MAIN_FRAGMENT_TAG = "RealEstateController." + "MAIN_FRAGMENT_TAG";
	
	private int mEntryIndex = 0;
	private SubUIHost mHost = null;
	private HeadLineFragment mMainFragment = null;
	
	@Override
	public String getTitle(Context context) {
		return context.getResources().getString(R.string.column_real_estate);
	}

	@Override
	public int getIcon(Context context) {
		return 0;
	}

	@Override
	public void onCreate(int index, SubUIHost host, Bundle bundle) {
		mEntryIndex = index;
		mHost = host;
		// Looks up a fragment the host may already hold under this tag, so after recreation
		// onEntryClicked reuses it instead of adding another.
		mMainFragment = (HeadLineFragment)host.findFragment(MAIN_FRAGMENT_TAG);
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
		// A new fragment is created only when none was found or onDestroy has cleared the
		// reference.
		if (mMainFragment == null) {
			mMainFragment = HeadLineFragment.newInstance(6);
		}
		mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);
	}
	
	@Override
	public void onNartiveChanged(int nartive) {
		
	}

}
