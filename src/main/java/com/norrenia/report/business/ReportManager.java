/*
 * Talks to the server's report endpoints. report() posts one complaint about a user or a piece of
 * content. getReportItems() fetches the list of reason strings for a category and hands them to
 * itemsListener. Both methods build their URL from the base server URL read at construction and
 * send the current login token. Each ReportType is mapped two ways: to a numeric rule category for
 * the reason list, and to a source/type pair in the posted JSON body.
 */
package com.norrenia.report.business;

import com.norrenia.core.AppApiManager;
import com.norrenia.core.CoreApp;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {

    private String baseUrl;
    private ItemsListener itemsListener;
    private static final String SOURCE="source";
    private static final String TYPE ="type";

    public ItemsListener getItemsListener() {
        return itemsListener;
    }
    public ReportManager() {
        // The base URL is read once here and reused for every request this instance makes.
        this.baseUrl = AppApiManager.getInstance().getAppApi().getBaseServerUrl();
    }

    public void setItemsListener(ItemsListener itemsListener) {
        this.itemsListener = itemsListener;
    }


    /**
     * The result or error is delivered only through iHttpResponseListener. For example, a
     * cms_comment report posts source "cms" and type "comment", along with source_id, title,
     * content and phone_number.
     */
    public void report(ReportType reportType,long sourceId,String title,String content,String phone,IHttpResponseListener iHttpResponseListener){
        String url=baseUrl+ "/public/users/current/report";
        HttpParameters parameters=getParameters(reportType,sourceId,title,content,phone);

        HttpUtil.doPost(url,parameters, CoreApp.getInstance().getCurrentToken(),iHttpResponseListener);

    }

    public void getReportItems(ReportType reportType){
        String url=baseUrl+ "/public/reports/rules/"+getItemsType(reportType);
        // The response is expected to be a JSON array of strings.
        HttpUtil.doGet(url,CoreApp.getInstance().getCurrentToken(), new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String response) {
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    ArrayList<String> stringArrayList=new ArrayList<>();

                    for (int i = 0; i <jsonArray.length() ; i++) {
                        String jsonString=(String) jsonArray.get(i);
                        // Gson.fromJson with String.class turns an element holding a quoted JSON
                        // string into its unquoted text; a bare word comes back as it is.
                        String json=new Gson().fromJson(jsonString,String.class);

                        stringArrayList.add(json);
                    }
                    // With no listener set, the items are dropped. On a parse error or a network
                    // error the exception is only logged, and the listener is not called.
                    if (itemsListener!=null){
                        itemsListener.getReportItems(stringArrayList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object tag, ApiException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Maps each ReportType to the rule category used in the URL path: users map to 1, replies and
     * comments to 2, and threads, shows and content to 3. A value not listed here gives an empty
     * string.
     */
    private String getItemsType(ReportType reportType){
        String type="";
        switch (reportType){
            case general_user:
                type="1";
                break;
            case community_reply:
            case paike_comment:
            case cms_comment:
                type="2";
                break;
            case live_personal_show:
            case live_activity_show:
            case community_thread:
            case paike_content:
            case cms_content:
                type="3";
                break;
        }
        return type;
    }
    private HttpParameters getParameters(ReportType reportType,long sourceId,String title,String content,String phone){
        JSONObject object=new JSONObject();
        try {
                 // A JSONException here is only logged. The request is still built with whatever
                 // fields were added before the failure.
                 object.put(SOURCE,getSourceAndType(reportType).get(SOURCE))
                       .put(TYPE,getSourceAndType(reportType).get(TYPE))
                       .put("source_id",sourceId)
                       .put("title",title)
                       .put("content",content)
                       .put("phone_number",phone);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpParameters parameters=new HttpParameters(object);
        return parameters;
    }

    /**
     * Gives each ReportType the source and type strings used in the report body. For example,
     * live_activity_show becomes source "live" and type "activity-show". A value not listed here
     * leaves both empty.
     */
    private HashMap<String,String> getSourceAndType(ReportType reportType){
        String source="";
        String type="";
        switch (reportType){
            case general_user:
                  source="general";
                  type="user";
                  break;
            case community_reply:
                  source="community";
                  type="reply";
                  break;

            case paike_comment:
                  source="paike";
                  type="comment";
                  break;
            case cms_comment:
                  source="cms";
                  type="comment";
                  break;
            case live_personal_show:
                  source="live";
                  type="personal-show";
                  break;
            case live_activity_show:
                  source="live";
                  type="activity-show";
                  break;
            case community_thread:
                  source="community";
                  type="thread";
                  break;
            case paike_content:
                  source="paike";
                  type="content";
                  break;
            case cms_content:
                  source="cms";
                  type="content";
                  break;
        }
        HashMap<String,String> stringHashMap=new HashMap<>();
        stringHashMap.put(SOURCE,source);
        stringHashMap.put(TYPE,type);
        return stringHashMap;

    }

    /**
     * Receives the parsed reason strings in the order the server returned them.
     */
    public interface ItemsListener {
        void getReportItems(ArrayList<String> items);
    }
}
