/*
 * Runs a paged keyword search against the search_node endpoint and turns each "result" entry into
 * a SearchData item.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;
import android.net.Uri;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.bean.INewsData;
import com.norrenia.wenshancms.bean.SearchData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHelper extends BaseHttpGetter implements ISearch {
    public SearchHelper(Context context) {
        super(context);
    }

    @Override
    public void searchData(int page, String key, DataRequest.DataCallback<List<INewsData>> dataCallback) {
        // The key is URL-encoded before it is added to the query; the page size is fixed at 20.
        String url = App.getInstance().getServiceAPI().getBaseUrl()+"/services/search_node/retrieve.json?keys="+Uri.encode(key)+"&simple=1&page="+page+"&pagesize=20";
        new DataRequest<List<INewsData>>(context){
            @Override
            public List<INewsData> jsonToBean(JSONObject json) {
                // Null if the reply or its result array is missing; an empty array gives an empty
                // list.
                List<INewsData> list = null;
                if(json!=null){
                    JSONArray array = json.optJSONArray("result");
                    if(array!=null){
                        list = new ArrayList<INewsData>();
                        for (int i = 0; i < array.length(); i++) {
                            SearchData searchData = new SearchData(array.optJSONObject(i));
                            list.add(searchData);
                        }
                    }
                }
                return list;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).build(),page>0).setCallback(dataCallback);
    }
}
