package com.norrenia.pullrefresh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrHandler2;

/**
 * A page whose content (getPullRefreshContentView) is pulled down to refresh and up to load the
 * next page. Above it sits a top container that setRefreshTopView fills; over it an empty
 * container that setRefreshEmptyView fills, shown by onLoadingOver when there is nothing to show.
 */
public abstract class BasePullRefreshFragment extends Fragment implements PtrHandler2 {
    protected Context context;
    protected Activity activity;
    protected PtrFrameLayout refreshLayout;
    protected View contentView;
    private LinearLayout emptyContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept here for onCreateView, which builds every view with this context.
        this.context = context;
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        root.addView(top, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Filled before the body is added, so these views stay above the pulled area and are never
        // pulled.
        setRefreshTopView(top);

        FrameLayout body = new FrameLayout(context);
        // Height 0 with weight 1: the body takes whatever height the top container leaves.
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        refreshLayout = new PtrFrameLayout(context);
        // Called on every onCreateView, so a page that recreates its view must return a new view
        // each time.
        contentView = getPullRefreshContentView();
        refreshLayout.setContentView(contentView);
        refreshLayout.setMode(getRefreshMode());
        refreshLayout.setPtrHandler(getPtrHandler());
        body.addView(refreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        emptyContainer = new LinearLayout(context);
        emptyContainer.setOrientation(LinearLayout.VERTICAL);
        emptyContainer.setGravity(Gravity.CENTER);
        // Hidden until onLoadingOver(true).
        emptyContainer.setVisibility(View.GONE);
        // Added after refreshLayout, so it is drawn over the content and covers it when shown.
        body.addView(emptyContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setRefreshEmptyView(emptyContainer);
        return root;
    }

    /** The view that is pulled; asked for once, before onViewCreated. */
    public abstract View getPullRefreshContentView();

    /** Which pulls the page takes: both unless a page says otherwise. */
    protected PtrFrameLayout.Mode getRefreshMode() {
        return PtrFrameLayout.Mode.BOTH;
    }

    /** Adds the views that stay above the pulled content. */
    protected void setRefreshTopView(LinearLayout refreshTopContainer) {
    }

    /** Adds the views shown when a load ends with nothing to show. */
    protected void setRefreshEmptyView(LinearLayout container) {
    }

    /** The handler of the pulls: the page itself unless it gives another. */
    protected PtrHandler getPtrHandler() {
        return this;
    }

    /** Ends the refresh or load under way. */
    public void onRefreshComplete() {
        // Null until onCreateView has run, so an early call does nothing.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    /** Ends the refresh or load under way and shows the empty views when isEmpty. */
    public void onLoadingOver(boolean isEmpty) {
        onRefreshComplete();
        // Null until onCreateView has run; the refresh is still ended above.
        if (emptyContainer != null) {
            emptyContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A refresh starts only when the content is scrolled to its top.
        return PtrDefaultHandler2.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        // A load starts only when the content is scrolled to its end.
        return PtrDefaultHandler2.checkContentCanBePulledUp(frame, content, footer);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // By default a pull ends at once. A page that loads overrides this and calls
        // onRefreshComplete or onLoadingOver when it is done.
        onRefreshComplete();
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout frame) {
        // Same as onRefreshBegin: ends at once unless a page overrides it.
        onRefreshComplete();
    }
}
