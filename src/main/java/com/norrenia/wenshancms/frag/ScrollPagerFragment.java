/*
 * Supplies frag_scroll_pager as the root layout and, once the view exists, keeps its
 * ViewPagerScrollView for subclasses.
 */
package com.norrenia.wenshancms.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norrenia.core.common.act.BaseFragment;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.view.ViewPagerScrollView;

/**
 * @description pagerView与scrollView嵌套Fragment 基类
 */
public class ScrollPagerFragment extends BaseFragment {

    /**
     * Null until onViewCreated runs, so subclasses should use it only after calling
     * super.onViewCreated.
     */
    protected ViewPagerScrollView pagerScrollView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pagerScrollView = (ViewPagerScrollView) view.findViewById(R.id.pager_scroll_view);
    }

    @Override
    public int getRootLayout() {
        return R.layout.frag_scroll_pager;
    }
}
