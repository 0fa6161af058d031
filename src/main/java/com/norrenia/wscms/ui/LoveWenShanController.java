/*
 * Controls one navigation column backed by a single LoveWenShanFragment and describes its four
 * sub-columns. onCreate records the entry index and host and picks up any fragment the host
 * already holds under MAIN_FRAGMENT_TAG. onEntryClicked selects the navigation item, creates the
 * fragment if none exists and shows it, and setCurrentSubColumn forwards to that fragment.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.os.Bundle;

import com.norrenia.wscms.R;

public class LoveWenShanController implements SubUIController,SubUIController.SubColumnsHandler {
	private static final String MAIN_FRAGMENT_TAG = "LoveWenShanController.MAIN_FRAGMENT_TAG";
	private int mEntryIndex = 0;
	private SubUIHost mHost = null;
	private LoveWenShanFragment mMainFragment = null;

	@Override
	public DragAdapter.CustomItem[] getSubColumnsInfo(int colIndex) {
		// The title and icon arrays run parallel to the result: item i gets title i and icon i,
		// subIndex i from 0 to 3, and colIndex as its index.
		DragAdapter.CustomItem[] colmsArr = new DragAdapter.CustomItem[4];
		String[] subItemAlias = { "美食", "健康", "房产", "旅游" };
		int[] subItemIcons = { R.drawable.idx_food,
							   R.drawable.idx_health,
							   R.drawable.idx_building,
							   R.drawable.idx_travel };
		for (int i = 0; i < colmsArr.length; i++) {
			colmsArr[i] = new DragAdapter.CustomItem();
			colmsArr[i].index = colIndex;
			colmsArr[i].subIndex = i;
			colmsArr[i].icon = subItemIcons[i];
			colmsArr[i].title = subItemAlias[i];
			colmsArr[i].isSubItem = true;
			colmsArr[i].visible = true;
		}
		return colmsArr;
	}

	@Override
	public void setCurrentSubColumn(int index) {
		// Needs mMainFragment set, either by onCreate finding an existing fragment or by
		// onEntryClicked; after onDestroy it is null.
		mMainFragment.setCurrentItem(index);
	}

	@Override
	public String getTitle(Context context) {
		return context.getResources().getString(R.string.column_Love_WenShan);
	}

	@Override
	public int getIcon(Context context) {
		return 0;
	}

	@Override
	public void onCreate(int entryIndex, SubUIHost host, Bundle savedInstanceState) {
		mEntryIndex = entryIndex;
		mHost = host;
		mMainFragment = (LoveWenShanFragment) host.findFragment(MAIN_FRAGMENT_TAG);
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
		// Reuses the fragment found in onCreate so a restored fragment is not replaced by a new
		// one.
		if (mMainFragment == null) {
			mMainFragment = new LoveWenShanFragment();
		}
		mHost.showFragment(mMainFragment, MAIN_FRAGMENT_TAG, false);
	}

	@Override
	public void onNartiveChanged(int id) {
	}

}
