package com.norrenia.wscms.ui;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Empty tab body for tab hosts whose pages are fragments placed elsewhere.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		// A zero-size view, so the tab host shows nothing of its own and the fragments fill the
		// page.
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
