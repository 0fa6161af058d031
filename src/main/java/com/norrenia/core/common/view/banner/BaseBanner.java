/*
 * Lays out, in code, a ViewPager that fills the view and a translucent bar pinned to the bottom
 * holding a title and a row of dots. setSource replaces the data, builds one dot per item,
 * installs a fresh adapter and shows page 0. startScroll then posts the turn runnable, which moves
 * one page forward with wrap-around and reposts itself. Subclasses supply each page view and each
 * title, and every page change, by swipe or by timer, updates the title and recolours the dots.
 * The self-type T lets the setters chain on the subclass type.
 */
package com.norrenia.core.common.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages that turns to the next one by itself: after delay seconds, then every period
 * seconds. A bar at the bottom holds the current page's title and a dot per page; a tap on a page
 * is reported with its position.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    /**
     * Protected so that subclasses read their items by position. setSource replaces it and never
     * leaves it null.
     */
    protected List<E> list = new ArrayList<E>();
    private final ViewPager pager;
    private final TextView titleText;
    private final LinearLayout indicator;
    /**
     * Both timings are in seconds and are multiplied by 1000 when posted. delay is the wait before
     * the first turn; period is the wait between later turns.
     */
    private long delay = 5;
    private long period = 5;
    private OnItemClickL onItemClickL;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the last page back to the first: with 3 pages, index 2 goes to
            // (2+1)%3 = 0.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % list.size());
            // Reposting keeps the cycle going until removeCallbacks is called by setSource, by
            // startScroll or on detach.
            postDelayed(this, period * 1000);
        }
    };

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // 0x66000000 is black at alpha 0x66 (about 40%), so the page shows through the bar.
        bar.setBackgroundColor(0x66000000);
        int pad = Util.dp2px(context, 8);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setMaxLines(2);
        // A width of 0 with weight 1 gives the title all the width the dots leave.
        bar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        indicator = new LinearLayout(context);
        bar.addView(indicator);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, lp);

        // Keeps the title and the dots in step with the shown page, however that page was reached.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
    }

    /** The view of the page at position. */
    public abstract View onCreateItemView(int position);

    /** Shows the title of the page at position. */
    public abstract void onTitleSelect(TextView titleText, int position);

    @SuppressWarnings("unchecked")
    public T setSource(List<E> source) {
        // Stopping the timer first keeps a pending turn from firing against the new list. Callers
        // must call startScroll again to resume.
        removeCallbacks(turn);
        // A null source becomes an empty list, so later size checks see zero rather than null.
        list = source == null ? new ArrayList<E>() : source;
        indicator.removeAllViews();
        // Each dot is 6dp square and has a 6dp gap on its left.
        int size = Util.dp2px(getContext(), 6);
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size;
            indicator.addView(dot, lp);
        }
        // A new adapter, rather than a notification to the old one, makes the pager build every
        // page from the new list.
        pager.setAdapter(new BannerAdapter());
        // Page 0's title and dots are set here directly, because the listener reacts only to page
        // changes.
        showSelected(0);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setDelay(long delay) {
        this.delay = delay;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setPeriod(long period) {
        this.period = period;
        return (T) this;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    /** Starts turning the pages when there is more than one. */
    public void startScroll() {
        removeCallbacks(turn);
        // With one page or none there is nothing to turn to. This check also keeps the modulo in
        // turn from dividing by zero.
        if (list.size() > 1) {
            postDelayed(turn, delay * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the posted runnable does not keep reposting for a view that is no
        // longer shown.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    /**
     * On an empty list only the title is cleared. The dot row is already empty then, because
     * setSource makes one dot per item.
     */
    private void showSelected(int position) {
        if (list.isEmpty()) {
            titleText.setText("");
            return;
        }
        onTitleSelect(titleText, position);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // A new oval drawable for each dot: white for the selected position, translucent white
            // (alpha 0x88) for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object of each page is its view itself, because instantiateItem returns the
            // view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = onCreateItemView(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickL != null) {
                        onItemClickL.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnItemClickL {
        void onItemClick(int position);
    }
}
