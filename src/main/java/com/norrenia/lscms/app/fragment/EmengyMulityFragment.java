/*
 * Shows the contents of the column from getYingjiColumn in a RecyclerView with an
 * EmergListAdapter. onCreateView builds the list. onViewCreated sets the tap handler, asks
 * ColumnBasicListManager for the column and, if it is known, loads its first page once through a
 * HeadlineListManager. The fragment has no paging or pull-to-refresh.
 */
package com.norrenia.lscms.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.adapter.EmergListAdapter;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.business.HeadlineListManager;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;

import java.util.ArrayList;

/**
 * The emergency broadcast ("yingji_guangbo" column): its messages on a time line, newest first;
 * a tap opens one.
 */
public class EmengyMulityFragment extends Fragment {
    private EmergListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EmergListAdapter(getActivity());
        // The adapter is created here, so onViewCreated can rely on it being set.
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final NewsDatailHelper datailHelper = new NewsDatailHelper(getActivity());
        adapter.setCallBack(new EmergListAdapter.OnGridItemClickListener() {
            @Override
            public void onGridItemClick(int position) {
                // The tapped position indexes the adapter's own data list.
                datailHelper.goDetail(adapter.getData().get(position));
            }
        });
        ColumnCmsEntry column = ColumnBasicListManager.getInstance().getYingjiColumn();
        // If the column is not known yet, the list stays empty and this fragment does not try
        // again.
        if (column == null) {
            return;
        }
        HeadlineListManager manager = new HeadlineListManager(getActivity(), column.getId() + "", column.getId(), "");
        manager.setCallback(new DataRequest.DataCallback<ArrayList<ContentCmsEntry>>() {
            @Override
            public void onSuccess(boolean isAppend, ArrayList<ContentCmsEntry> data) {
                // Whatever the manager returns is passed to the adapter as it is.
                adapter.update(data, isAppend);
            }

            @Override
            public void onFail(ApiException e) {
                // Failures are only logged, and the list keeps what it had.
                e.printStackTrace();
            }
        });
        // Requests page 1 in replace mode, once, after the callback above is set.
        manager.start(false, 1);
    }
}
