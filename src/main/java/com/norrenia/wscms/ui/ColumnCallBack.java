package com.norrenia.wscms.ui;

/**
 * Callbacks the columns activity makes to the page fragment that is showing.
 */
public class ColumnCallBack {
	/** Back key: returns true when the page left full screen and consumed the key. */
	public interface FragmentBackPressed {
		/**
		 * Returning false leaves the back key to the activity's own handling.
		 */
		Boolean onFullScreenReturn();
	}

	/** The page was swiped away. */
	public interface FragmentHidden {
		void onFragmentHidden();
	}

	/** A volume key was pressed. */
	public interface SyncVolumeProgress {
		void onSyncVolumeProgress();
	}
}
