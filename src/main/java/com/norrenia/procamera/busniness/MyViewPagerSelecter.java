/*
 * Acts as a ViewPager page listener that plays the video on the newly selected page and pauses the
 * pages on either side. The adapter's fragments are found through getIndexFragment, which reads
 * the private mFragments list of FragmentStatePagerAdapter by reflection. Only FullVideoFragment
 * pages are touched; other fragment types are ignored.
 */
package com.norrenia.procamera.busniness;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.norrenia.procamera.fragment.FullVideoFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 自定义ViewPager选择器
 */

public class MyViewPagerSelecter implements ViewPager.OnPageChangeListener{
    private FragmentStatePagerAdapter fragmentStatePagerAdapter;

    public MyViewPagerSelecter(FragmentStatePagerAdapter fragmentStatePagerAdapter) {
        this.fragmentStatePagerAdapter = fragmentStatePagerAdapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        handlePosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Neighbour indexes may be -1 or past the end; getIndexFragment returns null for those, so the
     * edge pages are handled without special cases.
     */
    private void handlePosition(int position) {
        Fragment currentFrag = getIndexFragment(fragmentStatePagerAdapter, position);
        Fragment preFrag = getIndexFragment(fragmentStatePagerAdapter, position - 1);
        Fragment nextFrag = getIndexFragment(fragmentStatePagerAdapter, position + 1);
        if (currentFrag != null && currentFrag instanceof FullVideoFragment) {
            ((FullVideoFragment) currentFrag).startPlay();
        }
        if (preFrag != null && preFrag instanceof FullVideoFragment) {
            ((FullVideoFragment) preFrag).pause();
        }
        if (nextFrag != null && nextFrag instanceof FullVideoFragment) {
            ((FullVideoFragment) nextFrag).pause();
        }
    }

    /**
     * 根据index获取Fragment
     * @param fragmentStatePagerAdapter
     * @param index
     * @return
     */
    public static Fragment getIndexFragment(FragmentStatePagerAdapter fragmentStatePagerAdapter, int index) {
        Field f = null;
        Fragment fragment = null;
        try {
            f = FragmentStatePagerAdapter.class.getDeclaredField("mFragments");
            f.setAccessible(true);
            ArrayList<Fragment> mFragments = (ArrayList<Fragment>) f.get(fragmentStatePagerAdapter);
            // The bounds check keeps a -1 or too-large index from throwing
            // IndexOutOfBoundsException.
            fragment = mFragments.size() > 0 && index > -1 && index < mFragments.size() ? mFragments.get(index) : null;
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return fragment;
    }
}
