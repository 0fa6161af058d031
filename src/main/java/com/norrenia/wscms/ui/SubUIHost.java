/*
 * Services a host gives its SubUIControllers: the controller list, navigation bar, context, and
 * showing or finding fragments by tag, plus a column-ready callback.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.List;

public interface SubUIHost {
	public List<SubUIController> getSubUIControllers();
	public NavigationBar getNavigationBar();
	public Context getContext();
	public void showFragment(Fragment fragment, String tag , boolean bAddToStack);
	public Fragment findFragment(String tag);
	public interface ColumnInitFinishListener	{
		public void OnColumnInitFinish();
	}
}
