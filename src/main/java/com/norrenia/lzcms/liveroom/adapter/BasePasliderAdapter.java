/*
 * Feeds a pager with the given fragments, one page each, and gives each page the title at the same
 * index. Both lists are kept as the references passed in.
 */
package com.norrenia.lzcms.liveroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with one tab title each.
 */
public class BasePasliderAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public BasePasliderAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list yields no pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A title array shorter than the fragment list leaves later pages with a null title
        // instead of throwing.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
