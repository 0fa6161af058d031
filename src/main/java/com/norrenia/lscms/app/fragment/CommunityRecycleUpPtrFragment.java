/*
 * Shows a community column's threads in a pull-to-refresh RecyclerView. newInstance stores the
 * column as the "column" argument, and onViewCreated reads it and loads page 1. Pulling down
 * resets page to 1 and pulling up increments it. getData builds the threads URL from the current
 * page and passes page > 1 as the append flag, so page 1 replaces the rows and later pages add to
 * them. A failed later page steps page back, so the next pull up asks for it again.
 */
package com.norrenia.lscms.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.common.adapter.BaseRecyclerViewAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.model.ColumnEntry;
import com.norrenia.lzcms.liveroom.fragment.AbsPullRecyclerViewFragment;
import com.norrenia.lzcms.liveroom.util.LSLiveUtils;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A community column's posts, newest first, a page at a time: author, time, title and text.
 */
public class CommunityRecycleUpPtrFragment extends AbsPullRecyclerViewFragment {
    private static final int PAGE_SIZE = 20;
    private ThreadAdapter adapter;
    private ColumnEntry column;
    /**
     * 1-based number of the page that was last requested.
     */
    private int page = 1;

    public static CommunityRecycleUpPtrFragment newInstance(ColumnEntry column) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("column", column);
        CommunityRecycleUpPtrFragment fragment = new CommunityRecycleUpPtrFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the column is null, and the URL then uses column id 0.
        column = getArguments() == null ? null : (ColumnEntry) getArguments().getSerializable("column");
        onRefrshDate();
    }

    /** Loads the first page again. */
    public void onRefrshDate() {
        // Page is reset before the request, so its append flag is false.
        page = 1;
        getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        onRefrshDate();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Page is advanced before the request, and onFail undoes this if the page fails.
        page++;
        getData();
    }

    private void getData() {
        // For example, column 12 on page 3 gives ".../columns/12/threads?page=3&size=20".
        String url = App.getInstance().getmSession().getCommunityServerUrl() + "/public/topical/columns/"
                + (column == null ? 0 : column.getId()) + "/threads?page=" + page + "&size=" + PAGE_SIZE;
        new DataRequest<List<JSONObject>>(context) {
            @Override
            public List<JSONObject> jsonToBean(JSONObject json) {
                // A missing body or "data" array gives an empty list, not null, and that list is
                // handed to the adapter.
                JSONArray data = json == null ? null : json.optJSONArray("data");
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; data != null && i < data.length(); i++) {
                    list.add(data.optJSONObject(i));
                }
                return list;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setToken(App.getInstance().getCurrentToken()).build(), page > 1, false)
                .setCallback(new DataRequest.DataCallback<List<JSONObject>>() {
                    @Override
                    public void onSuccess(boolean isAppend, List<JSONObject> data) {
                        // The refresh indicator is stopped on both success and failure.
                        pullToRefreshRecyclerView.onRefreshComplete();
                        adapter.update(data, isAppend);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        pullToRefreshRecyclerView.onRefreshComplete();
                        // A failed first page keeps page at 1, because it never goes below 1.
                        if (page > 1) {
                            page--;
                        }
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        // Created once and returned each time this method is called.
        if (adapter == null) {
            adapter = new ThreadAdapter();
        }
        return adapter;
    }

    class ThreadAdapter extends BaseRecyclerViewDataAdapter<JSONObject> {
        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_send_commend_item, parent, false), viewType);
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
            JSONObject thread = list.get(position);
            // optString gives "" for a missing key and optLong gives 0, so a thread with missing
            // fields shows blank text instead of throwing.
            LSLiveUtils.showUserLogoImage(context, (ImageView) holder.getView(R.id.send_user_image), thread.optString("avatar_url"));
            ((TextView) holder.getView(R.id.send_user_name)).setText(thread.optString("nickname"));
            ((TextView) holder.getView(R.id.send_time_txt)).setText(StringUtil.getTimeText(thread.optLong("creation_time")));
            ((TextView) holder.getView(R.id.send_title_value)).setText(thread.optString("title"));
            ((TextView) holder.getView(R.id.send_describr_txt)).setText(thread.optString("content"));
        }
    }
}
