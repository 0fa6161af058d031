/*
 * Contract for one UI section driven by a SubUIHost: title and icon, creation with its entry
 * index, showing content on click, and sub-column data.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.os.Bundle;

public interface SubUIController {
	public String getTitle(Context context);
	public int getIcon(Context context);
	public void onCreate(int entryIndex, SubUIHost host, Bundle savedInstanceState);
	public void onDestroy();
	public void onSaveInstanceState(Bundle outState);
	public void onEntryClicked();
	public void onNartiveChanged(int layout);
	public interface SubColumnsHandler {
		public DragAdapter.CustomItem[] getSubColumnsInfo(int columnId);	
		public void setCurrentSubColumn(int index);
	};
}
