/*
 * Controls one navigation entry that shows a single DisclosureAreaFragment. onCreate records the
 * entry index and host and reattaches any fragment the host already holds, onEntryClicked
 * highlights the entry and shows the fragment, and native changes are passed on to it.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.os.Bundle;

import com.norrenia.wscms.R;

public class DisclosureAreaController  implements SubUIController{
	
	private static final String MAIN_FRAGMENT_TAG = "DisclosureAreaFragment.MAIN_FRAGMENT_TAG";
	
	private int mEntryIndex = 0;
	private SubUIHost mHost = null;
	private DisclosureAreaFragment mMainFragment = null;
	
	@Override
	public String getTitle(Context context) {
		return context.getResources().getString(R.string.column_disclosureArea);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.idx_pop;
	}

	@Override
	public void onCreate(int entryIndex, SubUIHost uiHost, Bundle savedInstanceState) {
		mEntryIndex = entryIndex;
		mHost = uiHost;
		
		// Looking up by tag reuses a fragment the host kept across recreation instead of adding a
		// second one, and gives null when none exists yet.
		mMainFragment = (DisclosureAreaFragment) uiHost.findFragment(MAIN_FRAGMENT_TAG);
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
		
		if (mMainFragment == null) 
			mMainFragment = DisclosureAreaFragment.newInstance();
		mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);

		
		
		
	}

	@Override
	public void onNartiveChanged(int newNid) {
		if(mMainFragment != null)
		{
		// Passes true only when newNid is 7 and false for any other value; nothing is passed on
		// before the fragment exists.
		if(newNid !=7)
			mMainFragment.OnNativeChang(false);
		else 
			mMainFragment.OnNativeChang(true);
		}
		
	}

}
