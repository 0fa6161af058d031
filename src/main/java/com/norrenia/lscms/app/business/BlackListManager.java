/*
 * Lists, adds and removes entries in the current user's blacklist on the portal server. The token
 * and base URL are read once in the constructor, so an existing instance keeps using them even if
 * the session or login changes later.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.BlackNumEntry;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListManager {
    private Context context;
    private String token;
    private String baseUrl;

    public BlackListManager(Context context) {
        this.context = context;
        token = App.getInstance().getCurrentToken();
        baseUrl = App.getInstance().getmSession().getPortalServerUrl();

    }

    /**
     * 获得黑名单数据接口
     * @param page
     * @param size
     * @param dataCallback
     */
    public void getBlackList(int page, int size, DataRequest.DataCallback<ArrayList<BlackNumEntry>> dataCallback) {
        // The second argument to getData is true for every page after the first and false for page
        // 1.
        String url = baseUrl + "/public/users/current/blacklists?page="+page+"&size="+size;
        new DataRequest<ArrayList<BlackNumEntry>>(context) {
            @Override
            public ArrayList<BlackNumEntry> jsonToBean(JSONObject result) {
                // Always returns a list, empty when result or its data array is null. A
                // JSONException partway through keeps the entries already parsed.
                ArrayList<BlackNumEntry> blackNumEntries = new ArrayList<>();
                if(result != null) {
                    try {
                        JSONArray data = result.optJSONArray("data");
                        if(data != null) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = (JSONObject) data.get(i);
                                BlackNumEntry blackNumEntry = new Gson().fromJson(object.toString(),BlackNumEntry.class);
                                blackNumEntries.add(blackNumEntry);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return blackNumEntries;
            }
        }.getData(new DataRequest.HttpParamsBuilder()
        .setUrl(url)
        .setToken(token)
        .setRequestType(DataReuqestType.GET)
        .build(),page>1).setCallback(dataCallback);
    }

    /**
     * 添加某人到黑名单请求
     * @param managerId
     * @param iHttpResponseListener
     */
    public void addToList(long managerId, IHttpResponseListener iHttpResponseListener){
        // Adding and removing use the same URL and differ only in method: POST adds and DELETE
        // removes. The user id travels in the path and the parameters are empty.
        String url = baseUrl + "/public/users/current/blacklists/"+managerId;
        HttpParameters httpParameters = new HttpParameters();
        HttpUtil.doPost(url, httpParameters, token, iHttpResponseListener);
    }

    /**
     * 将某人移除黑名单请求
     * @param managerId
     * @param iHttpResponseListener
     */
    public void removeFromList(long managerId, IHttpResponseListener iHttpResponseListener){
        String url = baseUrl + "/public/users/current/blacklists/"+managerId;
        HttpParameters httpParameters = new HttpParameters();
        HttpUtil.doDel(url, httpParameters, token, iHttpResponseListener);
    }
}
