/*
 * Lists the column entries stored under a machine code as a vertical list of icons, each of which
 * opens a headline screen for its column. The RecyclerView and its adapter are created in
 * getPullRefreshContentView, and onViewCreated then fills the adapter from the cached column list.
 * When nothing is cached for that code, it fetches all columns first and looks the code up again.
 * Pull-to-refresh is turned off for this screen.
 */
package com.norrenia.lscms.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.act.DzTopBarActivity;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.business.ColumnHelperManager;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.pullrefresh.BasePullRefreshFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VodFragment extends BasePullRefreshFragment {

    private RecyclerView recyclerView;
    private JingpinAdapter adapter;
    /**
     * Key used to look up the columns to show; an empty or missing value leaves the list empty.
     */
    private String machineCode;


    public static VodFragment newInstance(String machineCode) {
        Bundle args = new Bundle();
        args.putString("machineCode", machineCode);
        VodFragment fragment = new VodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            machineCode = getArguments().getString("machineCode");
        }
    }

    @Override
    public View getPullRefreshContentView() {
        // The adapter is created here, so setData depends on this method having run before
        // onViewCreated calls initData.
        recyclerView = new RecyclerView(context);
        recyclerView.setAdapter(adapter = new JingpinAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }

    @Nullable
    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initData();
    }

    private void initData() {
        if(!TextUtils.isEmpty(machineCode)) {
            List<ColumnCmsEntry> cmsEntries = ColumnBasicListManager.getInstance().findDllListByKey(machineCode);
            // An empty but non-null list still goes to setData; only a null result triggers the
            // network fetch.
            if (cmsEntries != null) {
                setData(cmsEntries);
            } else {
               // Columns not cached yet: load them all, then look up again
               ColumnHelperManager helperManager = new ColumnHelperManager(getActivity());
               // The data passed to onSuccess is ignored and the list is read again by key; if the
               // code is still not found, or the fetch fails, the list stays empty.
               helperManager.setCallback(new DataRequest.DataCallback<ArrayList<ColumnCmsEntry>>() {
                    @Override
                    public void onSuccess(boolean isAppend, ArrayList<ColumnCmsEntry> data) {
                        List<ColumnCmsEntry> cmsEntries = ColumnBasicListManager.getInstance().findDllListByKey(machineCode);
                        if(cmsEntries != null) {
                            setData(cmsEntries);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {

                    }
                });
               helperManager.getAllColumns(false);
            }
        }
    }

    /**
     * Replaces the adapter's content with the given columns, passing false to update for a plain
     * replace rather than an append.
     */
    private void setData(List<ColumnCmsEntry> columnCmsEntries) {
        if(columnCmsEntries != null) {
            adapter.update(columnCmsEntries, false);
        }
    }


    /**
     * Shows one icon per column; tapping an icon opens that column's headline list.
     */
    public class JingpinAdapter extends BaseRecyclerViewDataAdapter<ColumnCmsEntry> {
        private NewsDatailHelper datailHelper;

        public JingpinAdapter() {
            datailHelper = new NewsDatailHelper(getActivity());
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching it keeps the layout parameters
            // defined in the item layout.
            return new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_special_topic_layout, parent,false),viewType);
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.item_thumb_iamge);
            // Reads the entry from the list held by the base adapter, which setData fills through
            // update.
            final ColumnCmsEntry cmsEntry = list.get(position);
            Util.LoadThumebImage(imageView, cmsEntry.getIcon_url(), null);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the column name as the title, together with its id, key, slider id
                    // and dynamic id, to the headline fragment hosted by DzTopBarActivity.
                    Bundle bundle = DzTopBarActivity.getTitleBundle(0, cmsEntry.getName());
                    bundle.putLong("id", cmsEntry.getId());
                    bundle.putString("type", cmsEntry.getKey());
                    bundle.putLong("slideId", cmsEntry.getSliderId());
                    bundle.putLong("slideId", cmsEntry.getSliderId());
                    bundle.putLong("dynamicId", cmsEntry.getDynamicId());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    DzTopBarActivity.start(context, HeadLinePtrFragment.class.getName(), intent);
                }
            });
        }
    }


    @Override
    protected PtrFrameLayout.Mode getRefreshMode() {
        // NONE disables pulling, so this list is only loaded when the view is created.
        return PtrFrameLayout.Mode.NONE;
    }
}
