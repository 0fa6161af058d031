/*
 * Navigation entry for the health column with icon 0; onCreate reuses a fragment the host already
 * holds under MAIN_FRAGMENT_TAG, and a click selects the entry, creates
 * HeadLineFragment.newInstance(7) only when none exists, and has the host show it.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.norrenia.wscms.R;

public class HealthController implements SubUIController {
	
	/**
	 * The tag, leading space included, is used both for lookup and for showing, so the two must
	 * stay identical.
	 */
	private final static String MAIN_FRAGMENT_TAG = " HealthController.MAIN_FRAGMENT_TAG";
	
	private int mEntryIndex = 0;
	private SubUIHost mHost = null;
	
	private HeadLineFragment mMainFragment = null;
	
	@Override
	public String getTitle(Context ctx) {
		Resources res = ctx.getResources();
		return res.getString(R.string.column_health);
	}

	@Override
	public int getIcon(Context ctx) {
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
		mMainFragment = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void onEntryClicked() {
		
		mHost.getNavigationBar().selectItem(mEntryIndex);
		
		if(mMainFragment == null) {
			mMainFragment = HeadLineFragment.newInstance(7);
		}
		mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);
		
	}

	@Override
	public void onNartiveChanged(int id) {
		
		
	}
	

}
