/*
 * Supplies the current-politics navigation entry: title and icon come from resources, and a click
 * selects the entry in the host's navigation bar and shows one main fragment under a fixed tag,
 * built on first use unless onCreate found it in the host.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;

public class CurrentPoliticsController implements SubUIController {
	private static final String MAIN_FRAGMENT_TAG = "CurrentPoliticsController.MAIN_FRAGMENT_TAG";
	
	private int mEntryIndex = 0;
	private SubUIHost mHost = null;
	private Fragment mMainFragment = null;
	@Override
	public String getTitle(Context context) {
		return context.getResources().getString(R.string.column_current_politics);
	}

	@Override
	public int getIcon(Context context) {
		return R.drawable.idx_politicnews;
	}

	@Override
	public void onCreate(int entryIndex, SubUIHost host, Bundle savedInstanceState) {
		mEntryIndex = entryIndex;
		mHost = host;
		mMainFragment = host.findFragment(MAIN_FRAGMENT_TAG);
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
		if (mMainFragment == null) {
			// A null host counts as the default host; only the demo server host gets the video
			// list with the politics JSON path and index 1, any other host gets HeadLineFragment
			// type 8.
			String pref_url=App.getInstance().getApi().getServerHost();
			if(pref_url==null)
				pref_url="www.default-host.example";
			if (pref_url.equals("www.demo-server.example")) {
				mMainFragment = new DemandVideosFragment();
				Bundle args = new Bundle();
				args.putString("url", "services/politics_news.json");
				args.putInt("index", 1);
				mMainFragment.setArguments(args);
			} else {
				mMainFragment = HeadLineFragment.newInstance(8);
			}
		}
		mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);		
	}

	@Override
	public void onNartiveChanged(int narId) {

	}

}
