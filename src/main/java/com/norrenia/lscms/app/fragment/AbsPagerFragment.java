/*
 * Hosts a tab strip above a view pager of child fragments, inside a pull-refresh base whose pull
 * gesture is switched off. onViewCreated looks up the views, sets the header height from
 * headerHegiht dp and then calls initData, so a subclass loads its data with every view already
 * found. Subclasses fill the parallel fragments and titles lists. Once called after that, initView
 * shows the container, wires the optional back button and binds pager and tabs only when the two
 * lists have the same length.
 */
package com.norrenia.lscms.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrenia.core.common.Util.Util;
import com.norrenia.lscms.app.R;
import com.norrenia.pullrefresh.BasePullRefreshFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public abstract class AbsPagerFragment extends BasePullRefreshFragment {

    private LinearLayout linearContainer;
    protected TabLayout tabText;
    protected ViewPager pagerFragment;
    /**
     * Parallel to titles: page i shows fragments.get(i) under the tab titles.get(i), and initView
     * binds nothing unless both lists have the same size.
     */
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    protected ArrayList<String> titles = new ArrayList<>();
    protected ImageView imageBack;
    protected RelativeLayout relativeHeader;
    protected View stutasBar;
    /**
     * Header height in dp, read once in onViewCreated, so a subclass must change it before that
     * runs.
     */
    protected int headerHegiht = 40;

    @Override
    public View getPullRefreshContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.frag_column_pager, null);
        return view;
    }

    @Override
    protected PtrFrameLayout.Mode getRefreshMode() {
        // NONE disables the pull gesture of the frame, so this pager screen has no pull refresh.
        return PtrFrameLayout.Mode.NONE;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linearContainer = (LinearLayout) view.findViewById(R.id.linear_container);
        tabText = (TabLayout) view.findViewById(R.id.tab_frag);
        pagerFragment = (ViewPager) view.findViewById(R.id.pager_frag);
        imageBack = (ImageView) view.findViewById(R.id.image_back);
        relativeHeader = (RelativeLayout) view.findViewById(R.id.relative_header);
        stutasBar = view.findViewById(R.id.view_status);
        // The params object is changed in place without setLayoutParams; the new height is used
        // when the freshly created view is first laid out.
        ViewGroup.LayoutParams lp = relativeHeader.getLayoutParams();
        lp.height = Util.dp2px(getActivity(),headerHegiht);
        // Runs last, so initData and anything it calls can rely on every view field being set.
        initData();
    }
    protected  void initView() {
        linearContainer.setVisibility(View.VISIBLE);
        // When isShowBack is false, the back image keeps the layout's visibility and gets no
        // listener.
        if (isShowBack()) {
            imageBack.setVisibility(View.VISIBLE);
            imageBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the whole host activity rather than only this fragment.
                    getActivity().finish();
                }
            });
        }
        if (fragments != null && titles != null) {
            // A size mismatch is ignored silently: with 3 fragments and 2 titles, no adapter is
            // set and the tabs stay empty.
            if (fragments.size() == titles.size()) {
                // The child fragment manager keeps the pages owned by this fragment. The adapter
                // stores the same list objects, not copies, so later edits reach it but need
                // notifyDataSetChanged to show.
                pagerFragment.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
                pagerFragment.setCurrentItem(0);
                tabText.setupWithViewPager(pagerFragment);
            }
        }
    }
    /**
     * 是否显示返回按钮
     * @return  true 显示  false 不显示
     */
    protected abstract boolean isShowBack();

    /**
     * 子类访问服务数据
     */
    protected abstract void initData();

    /**
     * A state pager adapter may destroy the fragments of pages far from the current one, so
     * getItem can be asked again for the same position.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> fragments;
        private ArrayList<String> titles;

        /**
         * Leaves both lists null, giving a count of 0 and titles from the base adapter.
         */
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;

        }

        @Override
        public Fragment getItem(int position) {
            return fragments != null ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Without titles this falls back to PagerAdapter's default title, which is null.
            return titles != null ? titles.get(position) : super.getPageTitle(position);
        }
    }
}
