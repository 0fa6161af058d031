package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.HostInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hosts (presenters) of a column, a page at a time.
 */
public class HostPersonListHelper {
    private Context context;

    public HostPersonListHelper(Context context) {
        this.context = context;
    }

    public void getHostList(long columnId, int page, int size, DataRequest.DataCallback<ArrayList<HostInfo>> callback) {
        String url = App.getInstance().getmSession().getContentcmsServerUrl() + "/public/columns/" + columnId
                + "/hosts?page=" + page + "&size=" + size;
        new DataRequest<ArrayList<HostInfo>>(context) {
            @Override
            public ArrayList<HostInfo> jsonToBean(JSONObject json) {
                JSONArray data = json == null ? null : json.optJSONArray("data");
                ArrayList<HostInfo> list = new ArrayList<>();
                for (int i = 0; data != null && i < data.length(); i++) {
                    list.add(new Gson().fromJson(data.optJSONObject(i).toString(), HostInfo.class));
                }
                return list;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setToken(App.getInstance().getCurrentToken()).build(),
                page > 1, false).setCallback(callback);
    }
}
