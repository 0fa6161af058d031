/*
 * Gives fragment activities a single container view whose content is swapped by tag. showFragment
 * replaces the container's content and tags the new fragment, and findFragment fetches it again by
 * that tag. The container id arrives through the constructor, so a subclass needs its own
 * no-argument constructor that passes the id, because the platform creates activities without
 * arguments.
 */
package com.norrenia.wscms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class BaseFragmentActivity extends FragmentActivity {

	private static final String STATE_LAST_FRAGMENT = "BaseFragmentActivity.STATE_LAST_FRAGMENT";
	private static final String STATE_CONTAINER_ID = "BaseFragmentActivity.STATE_CONTAINER_ID";

	private int mContainerId = 0;

	public BaseFragmentActivity(int containerId) {
		mContainerId = containerId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void showFragment(Fragment fragment, String tag, boolean addToStack) {
		assert (tag != null);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// No back stack entry is ever added, whatever addToStack says; the asserts check only when
		// assertions are enabled.
		assert (!addToStack);

		// replace removes whatever fragment the container holds. commit runs the transaction
		// later, so a findFragment call right after may not see the new fragment yet.
		fragmentTransaction.replace(mContainerId, fragment, tag);
		fragmentTransaction.commit();
	}

	public Fragment findFragment(String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		return fragment;
	}
}
