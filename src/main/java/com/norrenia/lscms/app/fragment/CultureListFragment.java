/*
 * Loads a culture column's contents through a HeadlineListManager into the AbsListFragment's
 * ListView. The column id comes from argument "type" (0 without arguments) and is passed to the
 * manager both as text and as a number. onViewCreated sets the manager's callback before its first
 * start(false, 1). Pulling down restarts at page 1, pulling up starts the next page in append
 * mode, and a failed later page steps the count back.
 */
package com.norrenia.lscms.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.adapter.ListViewAdapter;
import com.norrenia.lscms.app.business.HeadlineListManager;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lzcms.liveroom.fragment.AbsListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * A culture column's contents (argument "type", the column's id), newest first, a page at a time;
 * a tap opens one.
 */
public class CultureListFragment extends AbsListFragment {
    private ListViewAdapter adapter;
    private HeadlineListManager dataManager;
    private int page = 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        long columnId = getArguments() == null ? 0 : getArguments().getLong("type");
        dataManager = new HeadlineListManager(getActivity(), "" + columnId, columnId, "CultureListFragment");
        dataManager.setCallback(new DataRequest.DataCallback<ArrayList<ContentCmsEntry>>() {
            @Override
            public void onSuccess(boolean isAppend, ArrayList<ContentCmsEntry> data) {
                pullToRefreshListView.onRefreshComplete();
                // A null result leaves the list unchanged.
                if (data != null) {
                    adapter.update(data, isAppend);
                }
            }

            @Override
            public void onFail(ApiException e) {
                pullToRefreshListView.onRefreshComplete();
                // The count never drops below 1, so the next pull up asks for the failed page
                // again.
                if (page > 1) {
                    page--;
                }
                e.printStackTrace();
            }
        });
        dataManager.start(false, page);
    }

    @Override
    public void setListAdapter(ListView listView) {
        adapter = new ListViewAdapter(getActivity());
        listView.setAdapter(adapter);
        final NewsDatailHelper datailHelper = new NewsDatailHelper(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position includes the list's header views, so they are subtracted first. For
                // example, with one header, position 3 is item 2. Taps outside the items are
                // ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < adapter.getCount()) {
                    datailHelper.goDetail((ContentCmsEntry) adapter.getItem(index));
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Refresh goes back to page 1 in replace mode.
        page = 1;
        dataManager.start(false, page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Append mode adds the next page below the rows already shown.
        page++;
        dataManager.start(true, page);
    }
}
