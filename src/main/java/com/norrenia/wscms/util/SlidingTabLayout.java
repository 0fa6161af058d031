/*
 * A HorizontalScrollView holding one TabStrip, a LinearLayout of TextView tabs with one tab per
 * adapter page. setViewPager builds the tabs from the adapter's titles and adds a page listener.
 * select, called by that listener and once at setup, marks the selected tab and records its index
 * for TabStrip.onDraw to underline. It then scrolls that tab toward the centre. The pager needs
 * its adapter before setViewPager is called. Tabs are only built there, so a later change in page
 * count is not reflected.
 */
package com.norrenia.wscms.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Strip of page titles bound to a ViewPager: a tap on a title shows its page, and the selected
 * title is underlined in the indicator color and scrolled into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	private final TabStrip mStrip;
	private ViewPager mViewPager;
	/**
	 * Colors are picked by tab index in turn. The default single color serves every tab.
	 */
	private int[] mIndicatorColors = {0xFF33B5E5};

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mStrip = new TabStrip(context);
		addView(mStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setSelectedIndicatorColors(int... colors) {
		mIndicatorColors = colors;
		mStrip.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		// Calling again rebuilds the tabs from scratch. A null pager leaves the strip empty.
		mStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager == null)
			return;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		PagerAdapter adapter = viewPager.getAdapter();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Weight 1 on every tab spreads the spare width evenly when the titles are narrower
			// than the view, since setFillViewport stretches the strip.
			mStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		select(viewPager.getCurrentItem());
	}

	protected void select(int position) {
		for (int i = 0; i < mStrip.getChildCount(); i++)
			mStrip.getChildAt(i).setSelected(i == position);
		mStrip.mSelected = position;
		mStrip.invalidate();
		View tab = mStrip.getChildAt(position);
		if (tab != null)
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
	}

	private class TabStrip extends LinearLayout {
		int mSelected;
		private final Paint mPaint = new Paint();

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// When mSelected has no tab, as with an empty strip, nothing is drawn.
			View tab = getChildAt(mSelected);
			if (tab == null)
				return;
			int thick = (int) (3 * getResources().getDisplayMetrics().density);
			// Example: with 3 colors, tab 4 uses colors[1].
			mPaint.setColor(mIndicatorColors[mSelected % mIndicatorColors.length]);
			// A 3dp bar along the strip's bottom, spanning exactly the selected tab's left and
			// right.
			canvas.drawRect(tab.getLeft(), getHeight() - thick, tab.getRight(), getHeight(), mPaint);
		}
	}
}
