/*
 * A search screen built in code: an input and a button above a ListView. Both the button and a
 * non-empty "keyword" argument run search. search queries the content server with the URI-encoded
 * words and the session token, converts the "data" array with ContentCmsApi.toContents, and
 * replaces the list contents. A tap on a row passes its ContentCmsEntry to
 * NewsDatailHelper.goDetail.
 */
package com.norrenia.lscms.app.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.adapter.ListViewAdapter;
import com.norrenia.lscms.app.business.ContentCmsApi;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.model.ContentCmsEntry;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Search: the contents whose title holds the words (argument "keyword" to start with), newest
 * first; a tap opens one.
 */
public class AppSearchFragment extends Fragment {
    public static final String KEY_KEYWORD = "keyword";

    private EditText input;
    private ListViewAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        input.setHint("请输入关键字");
        input.setSingleLine(true);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button go = new Button(getActivity());
        go.setText("搜索");
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so search shows the hint
                // toast instead of querying.
                search(input.getText().toString().trim());
            }
        });
        bar.addView(go);
        root.addView(bar);

        ListView list = new ListView(getActivity());
        adapter = new ListViewAdapter(getActivity());
        list.setAdapter(adapter);
        final NewsDatailHelper datailHelper = new NewsDatailHelper(getActivity());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this ListView, so position indexes the adapter
                // directly.
                datailHelper.goDetail((ContentCmsEntry) adapter.getItem(position));
            }
        });
        // Height 0 with weight 1 lets the list take all the space below the bar.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are optional. Without them, or with an empty keyword, the screen waits for the
        // button.
        String keyword = getArguments() == null ? null : getArguments().getString(KEY_KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            // The keyword is also shown in the box, so pressing the button repeats the same
            // search.
            input.setText(keyword);
            search(keyword);
        }
    }

    private void search(String keyword) {
        // Empty or null words stop here with a toast, before any request is made.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.toastMsgFunction(getActivity(), "请输入关键字");
            return;
        }
        final ContentCmsApi api = new ContentCmsApi(getActivity());
        // The words go through Uri.encode, so spaces, "&" and non-ASCII text are percent-encoded.
        // For example, "a b&c" becomes "a%20b%26c".
        new DataRequest<ArrayList<ContentCmsEntry>>(getActivity()) {
            @Override
            public ArrayList<ContentCmsEntry> jsonToBean(JSONObject json) {
                // The api is used only to convert the "data" array. A null body yields null, which
                // onSuccess treats as no results.
                return json == null ? null : new ArrayList<>(api.toContents(json.optJSONArray("data")));
            }
        }.getData(new DataRequest.HttpParamsBuilder()
                .setUrl(App.getInstance().getmSession().getContentcmsServerUrl() + "/public/contents/search?keyword=" + Uri.encode(keyword))
                .setToken(App.getInstance().getCurrentToken()).build(), false, false)
                .setCallback(new DataRequest.DataCallback<ArrayList<ContentCmsEntry>>() {
                    @Override
                    public void onSuccess(boolean isAppend, ArrayList<ContentCmsEntry> data) {
                        // isAppend is false, so each search replaces the list. A null result
                        // becomes an empty list, which clears the previous results.
                        adapter.update(data == null ? new ArrayList<ContentCmsEntry>() : data, false);
                        if (data == null || data.isEmpty()) {
                            ToastUtils.toastMsgFunction(getActivity(), "没有找到相关内容");
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // On failure the previous results stay in the list and only a toast
                        // explains the error.
                        ToastUtils.toastApiexceFunction(getActivity(), e);
                    }
                });
    }
}
