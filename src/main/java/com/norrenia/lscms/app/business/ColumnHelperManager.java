package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the content server's columns, caches them, and rebuilds them as a tree of top columns
 * sorted by weight, which it keeps in ColumnBasicListManager.
 */
public class ColumnHelperManager extends DataFileCacheManager<ArrayList<ColumnCmsEntry>> {

    private static final String COLUMNHELPERMANAGER = App.getInstance().getPackageName() + "ColumnHelperManager.tx";

    public ColumnHelperManager(Context context) {
        super(context, COLUMNHELPERMANAGER);
    }

    public void getAllColumns() {
        getAllColumns(true);
    }

    public void getAllColumns(boolean isReadCache) {
        String url = App.getInstance().getmSession().getContentcmsServerUrl() + "/public/columns";
        getData(new DataRequest.HttpParamsBuilder()
                .setUrl(url)
                .setRequestType(DataReuqestType.GET)
                .setToken(App.getInstance().getCurrentToken())
                .build(), false, isReadCache);
    }

    @Override
    public ArrayList<ColumnCmsEntry> jsonToBean(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray("result");
        if (jsonArray == null) {
            return null;
        }
        Gson gson = new Gson();
        ArrayList<ColumnCmsEntry> all = new ArrayList<>();
        Map<Long, ColumnCmsEntry> byId = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            ColumnCmsEntry column = gson.fromJson(jsonArray.optJSONObject(i).toString(), ColumnCmsEntry.class);
            all.add(column);
            byId.put(column.getId(), column);
        }
        ArrayList<ColumnCmsEntry> list = new ArrayList<>();
        for (ColumnCmsEntry column : all) {
            ColumnCmsEntry parent = byId.get(column.getParentId());
            if (parent == null) {
                list.add(column);
            } else {
                if (parent.getDlist() == null) {
                    parent.setDlist(new ArrayList<ColumnCmsEntry>());
                }
                parent.getDlist().add(column);
            }
        }
        ColumnBasicListManager.getInstance().sort(list);
        ColumnBasicListManager.getInstance().set_columnList(list);
        return list;
    }
}
