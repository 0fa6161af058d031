package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A RecyclerView that is pulled down at its top to refresh and up at its end to load more. A
 * PullRecyclerHelper (the page around it) may hold off pulls down.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    private PullRecyclerHelper pullRecyclerHelper;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so XML attributes apply to the wrapper only, not to the inner
        // RecyclerView.
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false only at the top of the list. With no helper, a pull
        // down is always allowed at the top.
        return (pullRecyclerHelper == null || pullRecyclerHelper.isCanPullRefrsh())
                && !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // The helper has no say over pulls up at the end.
        return !getRefreshableView().canScrollVertically(1);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getRefreshableView().setLayoutManager(layoutManager);
    }

    public void setPullRecyclerHelper(PullRecyclerHelper helper) {
        this.pullRecyclerHelper = helper;
    }

    /** The page around the list, which says whether a pull down may start now. */
    public interface PullRecyclerHelper {
        boolean isCanPullRefrsh();
    }
}
