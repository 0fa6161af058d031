/*
 * Base of community pages. onAttach stores the context, the activity, a TopicalApi and the screen
 * width. onCreateView stacks the subclass's body and an EmptyView in a FrameLayout. onViewCreated
 * then runs initView before initData, so a subclass can find its views before it loads. The list
 * cache is a file keyed by the concrete class name and the account id, and a tap on the failure
 * text calls the listener given to setGestureOnclick.
 */
package com.norrenia.lscms.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.file.FileUtil;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.business.DefaultLoadFailedListen;
import com.norrenia.lscms.app.model.ColumnEntry;
import com.norrenia.lscms.app.view.LoadingView;
import com.norrenia.lzcms.liveroom.view.EmptyView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A community page: the body that setGesBodyViewLayout lays out, under an empty view that shows
 * the loading and, after showError, a failure that a tap loads again. Its list (of T) is kept in
 * a local cache per account (setAccoundId).
 */
public abstract class AbsCommunityFragment<T> extends Fragment {
    protected Context context;
    protected Activity act;
    protected EmptyView emptyView;
    protected TopicalApi topicalApi;
    protected int mScreenWidth;
    private DefaultLoadFailedListen loadFailedListen;
    /**
     * Until setAccoundId is called, every cache read and write of this class uses the key "all".
     * Set it before reading or saving.
     */
    private String accoundId = "all";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.act = getActivity();
        // TopicalApi and the screen width exist only from onAttach on, so subclasses must not use
        // them earlier.
        topicalApi = new TopicalApi(context);
        mScreenWidth = Util.getScreenWidth(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(context);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        // The subclass fills the body before emptyView is created, so setGesBodyViewLayout must
        // not touch emptyView.
        setGesBodyViewLayout(body);
        root.addView(body, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // emptyView is added after the body, so while it is visible it covers the body.
        // hideEmptryView removes it from view and showError brings it back.
        emptyView = EmptyView.newInstance(context);
        emptyView.setBackgroundColor(Color.WHITE);
        emptyView.setLoadingView(new LoadingView(context));
        TextView failed = new TextView(context);
        failed.setText("加载失败，点击重试");
        failed.setTextColor(Color.GRAY);
        failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the failure text does nothing.
                if (loadFailedListen != null) {
                    loadFailedListen.onButtonFreshClick();
                }
            }
        });
        emptyView.setLoadOverView(failed);
        root.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so both the body and emptyView exist here.
        initView();
        initData();
    }

    protected abstract void setGesBodyViewLayout(LinearLayout container);

    protected abstract void initView();

    protected abstract void initData();

    public void setAccoundId(String accoundId) {
        this.accoundId = accoundId;
    }

    @SuppressWarnings("unchecked")
    public List<T> readLocalCache() {
        // The cast is unchecked: whatever list was saved under this class name and account is
        // returned as List<T>.
        return (List<T>) FileUtil.getFileByAccountId(context, getClass().getName(), accoundId);
    }

    /** Keeps a first page; a page appended to it is not kept. */
    public void saveLocalCache(boolean isAppend, List<T> list) {
        if (!isAppend && list != null) {
            // Nothing is saved for appended pages or a null list. A first page is saved as a new
            // ArrayList copy, not as the caller's list object.
            FileUtil.saveFileByAccountId(context, getClass().getName(), accoundId, new ArrayList<T>(list));
        }
    }

    public void hideEmptryView() {
        emptyView.setVisibility(View.GONE);
    }

    public void showError() {
        emptyView.setVisibility(View.VISIBLE);
        // Makes the empty view visible again over the body before switching it to its
        // finished-loading state.
        emptyView.loadOver();
    }

    public void setGestureOnclick(DefaultLoadFailedListen listen) {
        this.loadFailedListen = listen;
    }

    /**
     * The community server's columns (topics).
     */
    public static class TopicalApi {
        private final Context context;

        public TopicalApi(Context context) {
            this.context = context;
        }

        public void getAllColumns(DataRequest.DataCallback<List<ColumnEntry>> callback) {
            new DataRequest<List<ColumnEntry>>(context) {
                @Override
                public List<ColumnEntry> jsonToBean(JSONObject json) {
                    // A missing body or "result" array gives an empty list rather than null.
                    JSONArray result = json == null ? null : json.optJSONArray("result");
                    List<ColumnEntry> list = new ArrayList<>();
                    for (int i = 0; result != null && i < result.length(); i++) {
                        // Each element is turned back into text and parsed by Gson into a
                        // ColumnEntry.
                        list.add(new Gson().fromJson(result.optJSONObject(i).toString(), ColumnEntry.class));
                    }
                    return list;
                }
            }.getData(new DataRequest.HttpParamsBuilder()
                    .setUrl(App.getInstance().getmSession().getCommunityServerUrl() + "/public/topical/columns")
                    .setToken(App.getInstance().getCurrentToken()).build(), false, false).setCallback(callback);
        }
    }
}
