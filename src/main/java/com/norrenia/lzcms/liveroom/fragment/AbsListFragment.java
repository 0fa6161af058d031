/*
 * Builds a pull-to-refresh list page in code. onAttach stores the context and activity, and
 * onCreateView builds the PullToRefreshListView from that context. onViewCreated takes the inner
 * ListView, applies the mode, registers this fragment for pulls, and has the subclass fill the
 * empty layout and set the adapter, in that order. Both pull callbacks do nothing by default.
 */
package com.norrenia.lzcms.liveroom.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A list page pulled down to refresh and up for more (getListViewMode). The subclass sets the
 * adapter in setListAdapter and fills the empty layout, which shows while the list is empty.
 */
public abstract class AbsListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    protected Activity act;
    protected Context context;
    protected PullToRefreshListView pullToRefreshListView;
    protected ListView listView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Taken at attach time, so act is set before any view is built.
        this.act = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built from the context stored in onAttach without inflating a layout; container and the
        // inflater are not used.
        pullToRefreshListView = new PullToRefreshListView(context);
        return pullToRefreshListView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inner ListView, which is what setListAdapter receives.
        listView = pullToRefreshListView.getRefreshableView();
        // getListViewMode is read once here, so a subclass overriding it must return its mode by
        // the time the view is created.
        pullToRefreshListView.setMode(getListViewMode());
        pullToRefreshListView.setOnRefreshListener(this);
        LinearLayout emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        // The subclass fills the layout before it is registered as the empty view.
        setEmptyLayout(emptyLayout);
        pullToRefreshListView.setEmptyView(emptyLayout);
        // The adapter is set last, after the mode, listener and empty view are in place.
        setListAdapter(listView);
    }

    public abstract void setListAdapter(ListView listView);

    /** Adds the views shown while the list is empty. */
    protected void setEmptyLayout(LinearLayout parent) {
    }

    protected PullToRefreshBase.Mode getListViewMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }
}
