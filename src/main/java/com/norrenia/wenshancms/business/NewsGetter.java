/*
 * Fetches pages of news for one API path and caches the response in a file named after that path.
 * getNewsList picks a paged or unpaged URL from the flag set through setNoMorePage, and
 * jsonToNewsList turns the "result" array into NewsData items.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;
import android.text.TextUtils;

import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.bean.INewsData;
import com.norrenia.wenshancms.bean.NewsData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsGetter extends BaseHttpGetter implements IGetNews {
    private String apiPath;
    private String fileName = "";
    private boolean isNoMorePage = false;

    public NewsGetter(Context context,String apiPath) {
        super(context);
        // Slashes become underscores so the path can form a file name: "services/news" gives
        // news_data_services_news.txt. An empty or null path uses a fixed fallback name.
        this.fileName=TextUtils.isEmpty(apiPath)?"aa":apiPath.replace("/","_");
        this.apiPath = apiPath;
    }

    public void setNoMorePage(boolean isHasMore){
        // While true, getNewsList requests the bare path without page or pagesize.
        isNoMorePage = isHasMore;
    }

    @Override
    public void getNewsList(int page,DataRequest.DataCallback<List<INewsData>> callback) {
        String url = null;
        if(isNoMorePage){
            url = App.getInstance().getServiceAPI().makeUrl(apiPath);
        }else{
            url = App.getInstance().getServiceAPI().makeUrl(apiPath,"page",String.valueOf(page),"pagesize",String.valueOf(20));
        }
        new DataFileCacheManager<ArrayList<INewsData>>(context,"all","news_data_"+fileName+".txt"){
            @Override
            public ArrayList<INewsData> jsonToBean(JSONObject json) {
                return jsonToNewsList(json);
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).build(),page<=0?false:true).setCallback(callback);
    }


    protected ArrayList<INewsData> jsonToNewsList(JSONObject json) {
        ArrayList<INewsData> list = null;
        if(json!=null){
            JSONArray array = json.optJSONArray("result");
            // Returns null, not an empty list, when the result array is missing or empty; an entry
            // that is not an object reaches the NewsData constructor as null.
            if(array!=null&&array.length()>0){
                list = new ArrayList<INewsData>();
                for (int i = 0; i <array.length() ; i++) {
                    JSONObject item = array.optJSONObject(i);
                    NewsData data = new NewsData(item);
                    list.add(data);
                }
            }
        }
        return list;
    }



}
