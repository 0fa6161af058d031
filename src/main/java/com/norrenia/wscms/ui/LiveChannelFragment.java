/*
 * Shows a sliding tab strip with one tab per weekday, Sunday through Saturday, over a swipeable
 * pager. onCreate fills mTabs, and that list gives the adapter both its page count and its page
 * titles. onViewCreated gives the pager an adapter backed by the child fragment manager, then
 * connects the tab layout to that pager. Each page is its own DailyChannelFragment.
 */
package com.norrenia.wscms.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrenia.wscms.R;
import com.norrenia.wscms.util.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelFragment extends Fragment {
    static final String LOG_TAG =  "LiveChannelFragment";

    /**
     * List order is tab order, because the adapter indexes this list directly.
     */
    private List< LiveChannelFragment.PagerItem> mTabs = new ArrayList<LiveChannelFragment.PagerItem>();
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;


    public LiveChannelFragment() {
    }

    /**
     * Attaches an empty argument bundle; nothing in the class reads it.
     */
    public static LiveChannelFragment newInstance() {
        Bundle bundle = new Bundle();
        LiveChannelFragment fragment = new LiveChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled once per fragment instance. Tab positions run from 0 (Sunday) to 6 (Saturday).
        mTabs.add(new LiveChannelFragment.PagerItem(getString(R.string.Sunday), 0));
        mTabs.add(new LiveChannelFragment.PagerItem(getString(R.string.Monday), 1));
        mTabs.add(new LiveChannelFragment.PagerItem(getString(R.string.Tuesday), 2));
        mTabs.add(new LiveChannelFragment.PagerItem(getString(R.string.Wensday), 3));
        mTabs.add(new LiveChannelFragment.PagerItem(getString(R.string.Thursday), 4));
        mTabs.add(new LiveChannelFragment.PagerItem(getString(R.string.Friday), 5));
        mTabs.add(new LiveChannelFragment.PagerItem(getString(R.string.Saturday), 6));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_channels, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        mViewPager.setAdapter(new LiveChannelFragment.PagerAdapter(getChildFragmentManager()));
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.navigationbar_item_selected_text_color));
    }

    static class PagerItem {
        private final CharSequence mTitle;
        /**
         * The index given at construction; createFragment does not read it.
         */
        int mIndex;

        PagerItem(CharSequence title, int index) {
            mTitle = title;
            mIndex = index;
        }

        Fragment createFragment() {
            // Builds a new DailyChannelFragment with no arguments, so the pages differ only in
            // their tab title.
            return new DailyChannelFragment();
        }

        CharSequence getTitle() {
            return mTitle;
        }
    }

    class PagerAdapter extends FragmentPagerAdapter {
        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mTabs.get(i).createFragment();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getTitle();
        }
    }

}
