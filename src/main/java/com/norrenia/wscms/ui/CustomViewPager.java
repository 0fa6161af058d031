/*
 * Wraps ViewPager with one flag that gates both touch paths; while it is false the pager neither
 * intercepts nor handles touches, so swipes cannot change the page.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be locked, e.g. while a video plays full screen.
 */
public class CustomViewPager extends ViewPager {
	private boolean mAllowSlide = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public boolean IsAllowSlide() {
		return mAllowSlide;
	}

	public void DisablePageSlide() {
		mAllowSlide = false;
	}

	public void EnablePageSlide() {
		mAllowSlide = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuit: when locked, super is not called, and returning false leaves the touch to
		// the children.
		return mAllowSlide && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mAllowSlide && super.onTouchEvent(ev);
	}
}
