/*
 * Pages through content lists from the camera service and turns each JSON response into a list of
 * ContentModel entries, with DataFileCacheManager handling the request, the cache and delivery.
 * The constructor fixes the cache key, the numeric id and the column type. start then uses these
 * to pick one of four endpoints for the requested page. jsonToBean converts the response body.
 */
package com.norrenia.procamera.busniness;

import android.content.Context;

import com.norrenia.core.CoreApp;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.procamera.model.ContentModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求类
 */

public class ActivityGridManager extends DataFileCacheManager<ArrayList<ContentModel>> {
    /**
     * Base cache file name; the constructor appends "_" and the column type, so each column type
     * gets its own cache.
     */
    public static final String HEADLINELISTMANAGER = CoreApp.getInstance().getPackageName() + "HeadlineListManager.tx";
    /**
     * Same value as the size=20 written into every url in start.
     */
    public static final int OFFSET_SIZE = 20;
    private long mColumnType;
    private long id;

    /**
     * accountId must be a decimal number, because Long.parseLong throws on anything else; -1
     * selects the all-contents list in start.
     */
    public ActivityGridManager(Context context, String accountId, long columnType) {
        super(context, accountId, HEADLINELISTMANAGER + "_" + columnType);
        this.id=Long.parseLong(accountId);
        mColumnType = columnType;
    }

    /**
     * offset is sent as the page number, not as an item offset; bAddTail and isReadlocal are
     * passed unchanged to getData.
     */
    public void start(boolean bAddTail, boolean isReadlocal, int offset) {
        String url = CoreApp.getInstance().getActivityCameraUrl();
        //我的视频列
        if (mColumnType == -1001L) {
            if (isSameId(id)){
                url += "/public/users/current/contents"+"?page=" + offset + "&size=20";
            }else {
                url += "/public/contents/"+id+"/show"+"?page=" + offset + "&size=20";
            }
        } else if (id==-1){
            url += "/public/contents?";
            url += "sort=1&page=" + offset + "&size=20";
        }else {
            url+="/public/activities/"+id+"/contents?";
            url+="sort="+mColumnType+"&page=" + offset + "&size=20";
        }
        getData(new DataRequest.HttpParamsBuilder()
                .setUrl(url)
                .setRequestType(DataReuqestType.GET)
                .setToken(CoreApp.getInstance().getCurrentToken())
                .build(), bAddTail, isReadlocal);
    }

    /**
     * Returns false when no user is signed in, so that case always uses the public show endpoint.
     */
    private boolean isSameId(long id) {
        if(CoreApp.getInstance().getUser_2()!=null&&id==CoreApp.getInstance().getUser_2().getUser().getId()){
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<ContentModel> jsonToBean(JSONObject jsonObject) {
        // Stays null when "data" is missing or empty, so callers get null rather than an empty
        // list.
        ArrayList<ContentModel> dlist=null;
        try {
            JSONArray result = jsonObject.getJSONArray("data");
            if (result != null && result.length() != 0) {
               dlist=new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject item= (JSONObject) result.get(i);
                    ContentModel entry=new Gson().fromJson(item.toString(),ContentModel.class);
                    dlist.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dlist;
    }
}
