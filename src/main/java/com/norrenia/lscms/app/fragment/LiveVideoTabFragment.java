/*
 * Loads the live server's public shows twenty at a time into a LiveServiceRoomAdapter. The first
 * page loads as soon as the view exists. Pulling down resets to page 1 and replaces the list.
 * Pulling up asks for the next page and appends to the list, because getData passes page > 1 as
 * the append flag and that flag comes back as isAppend. A failed load of a later page steps page
 * back by one, so the next pull asks for the same page again.
 */
package com.norrenia.lscms.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.adapter.LiveServiceRoomAdapter;
import com.norrenia.lscms.app.model.LiveInfo;
import com.norrenia.lzcms.liveroom.fragment.AbsListFragment;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The live column's tab ("livetv"): the live rooms of the live server, a page at a time.
 */
public class LiveVideoTabFragment extends AbsListFragment {
    private LiveServiceRoomAdapter adapter;
    /**
     * The 1-based page that the next request asks for; it is raised before the request is made,
     * not after it succeeds.
     */
    private int page = 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
    }

    @Override
    public void setListAdapter(ListView listView) {
        // The adapter has to exist before any getData callback calls update on it.
        adapter = new LiveServiceRoomAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setEmptyLayout(LinearLayout parent) {
        TextView text = new TextView(context);
        text.setText("暂无直播");
        text.setTextColor(Color.GRAY);
        parent.addView(text);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page++;
        getData();
    }

    private void getData() {
        new DataRequest<ArrayList<LiveInfo>>(context) {
            @Override
            public ArrayList<LiveInfo> jsonToBean(JSONObject json) {
                // A missing body or a missing data array gives an empty list rather than a
                // failure.
                JSONArray data = json == null ? null : json.optJSONArray("data");
                ArrayList<LiveInfo> list = new ArrayList<>();
                for (int i = 0; data != null && i < data.length(); i++) {
                    // Gson maps each room object onto LiveInfo by field name.
                    list.add(new Gson().fromJson(data.optJSONObject(i).toString(), LiveInfo.class));
                }
                return list;
            }
        }.getData(new DataRequest.HttpParamsBuilder()
                .setUrl(App.getInstance().getmSession().getLiveServerUrl() + "/public/shows?page=" + page + "&size=20")
                .setToken(App.getInstance().getCurrentToken()).build(), page > 1, false)
                .setCallback(new DataRequest.DataCallback<ArrayList<LiveInfo>>() {
                    @Override
                    public void onSuccess(boolean isAppend, ArrayList<LiveInfo> data) {
                        // Both callbacks end the refresh, so the pull indicator stops whether the
                        // load succeeds or fails.
                        pullToRefreshListView.onRefreshComplete();
                        adapter.update(data, isAppend);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        pullToRefreshListView.onRefreshComplete();
                        // Only loads of later pages are rolled back. If a pull up to page 3 fails,
                        // page returns to 2 and the next pull up asks for 3 again; page 1 stays at
                        // 1.
                        if (page > 1) {
                            page--;
                        }
                        e.printStackTrace();
                    }
                });
    }
}
