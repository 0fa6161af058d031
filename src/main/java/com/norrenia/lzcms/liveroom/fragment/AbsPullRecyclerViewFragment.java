/*
 * Builds a pull-to-refresh RecyclerView page in code with a vertical LinearLayoutManager. The
 * adapter comes from getRecyclerViewAdapter(), and pulls in both directions go to this fragment,
 * whose callbacks do nothing by default.
 */
package com.norrenia.lzcms.liveroom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrenia.core.common.adapter.BaseRecyclerViewAdapter;
import com.norrenia.lzcms.liveroom.view.PullToRefreshRecyclerView;

/**
 * A vertical RecyclerView page over getRecyclerViewAdapter(), pulled down to refresh and up for
 * more.
 */
public abstract class AbsPullRecyclerViewFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    protected Context context;
    protected PullToRefreshRecyclerView pullToRefreshRecyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built from the context stored in onAttach, so onAttach must have run first; no layout is
        // inflated.
        pullToRefreshRecyclerView = new PullToRefreshRecyclerView(context);
        pullToRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // getRecyclerViewAdapter is called once, during onCreateView, so the subclass must have
        // its adapter ready by then.
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(getRecyclerViewAdapter());
        // Both directions are fixed here and cannot be overridden.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshRecyclerView.setOnRefreshListener(this);
        return pullToRefreshRecyclerView;
    }

    public abstract BaseRecyclerViewAdapter getRecyclerViewAdapter();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }
}
