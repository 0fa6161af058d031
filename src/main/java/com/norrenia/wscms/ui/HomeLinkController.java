package com.norrenia.wscms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.json.AppApiImpl;

public class HomeLinkController implements SubUIController {
	
	private final static String MAIN_FRAGMENT_TAG = "HomeLinkController.MAIN_FRAGMENT_TAG";
	
	private int mEntryIndex = 0;
	private SubUIHost mHost = null;
	
	private Fragment mMainFragment = null;
	@Override
	public String getTitle(Context ctx){
		Resources res = ctx.getResources();
		return res.getString(R.string.column_homelinl);
	}
	
	@Override
	public int getIcon(Context ctx) {
		return 0;
	}
	
	@Override
	public void onCreate(int entryIndex, SubUIHost host, Bundle savedInstanceState) {
		mEntryIndex = entryIndex;
		mHost = host;
		
		mMainFragment = (Fragment) host.findFragment(MAIN_FRAGMENT_TAG);
	}
	
	@Override
	public void onDestroy() {
		mMainFragment = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {	
		
	}

	@Override
	public void onNartiveChanged(int id) {
		
	}

	@Override
	public void onEntryClicked() {
		
		mHost.getNavigationBar().selectItem(mEntryIndex);
		
		// The host is checked only when no fragment exists yet, so later host changes don't swap
		// an already created fragment.
		if(mMainFragment == null) {
			String pref_url = App.getInstance().getApi().getServerHost();
			if(pref_url == null) pref_url = "www.station.example";
			
			if(pref_url.equals("www.cms.example"))
			{
				mMainFragment = new DemandVideosFragment();
				Bundle args = new Bundle();
				args.putString("url", "services/minsheng_news.json");
				args.putInt("index", 0);
				mMainFragment.setArguments(args);
			}
			else
				mMainFragment = CommWebFragment.newInstance(((AppApiImpl) App.getInstance().getApi()).makeUrl(mHost.getContext().getString(R.string.home_link_path)));
		}
		mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);
	}
	

}
