/*
 * Navigation entry that shows the headline column. onCreate keeps the entry index and host and
 * picks up any fragment the host already holds under MAIN_FRAGMENT_TAG; onEntryClicked selects the
 * entry in the navigation bar, creates a HeadLineFragment with argument 1 only when none exists,
 * and has the host show it under that tag. onDestroy drops the fragment reference.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.norrenia.wscms.R;

public class HeadLineController implements SubUIController {
	
	private final static String MAIN_FRAGMENT_TAG = "HeadLineController.MAIN_FRAGMENT_TAG";
	
	private int mEntryIndex = 0;
	private SubUIHost mHost = null;
	
	private HeadLineFragment mMainFragment = null;
	
	@Override
	public String getTitle(Context ctx) {
		Resources res = ctx.getResources();
		return res.getString(R.string.column_headline);
	}

	@Override
	public int getIcon(Context ctx) {
		return R.drawable.idx_impornews;
	}

	@Override
	public void onCreate(int entryIndex, SubUIHost host, Bundle savedInstanceState) {
		mEntryIndex = entryIndex;
		mHost = host;	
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
		
		if(mMainFragment == null) {
			mMainFragment = HeadLineFragment.newInstance(1);
		}
		mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);
		
	}
	@Override
	public void onNartiveChanged(int id) {
		
	}

}
