/*
 * Requests one page of favourites with the current token and maps each element of the result array
 * to a MyStoreData.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.bean.IStoreData;
import com.norrenia.wenshancms.bean.MyStoreData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's favourites (services/service_favorites.json), last flagged first.
 */
public class MyStoreGetter extends BaseHttpGetter implements IGetMyStore {

    public MyStoreGetter(Context context) {
        super(context);
    }

    @Override
    public void getMyStoreList(int page, DataRequest.DataCallback<List<IStoreData>> callback) {
        // Only the page number goes in the query. Whose favourites come back rests on the token
        // attached below.
        String url = App.getInstance().getServiceAPI().makeUrl("services/service_favorites.json", "page", String.valueOf(page));
        new DataRequest<List<IStoreData>>(context) {
            @Override
            public List<IStoreData> jsonToBean(JSONObject json) {
                // A missing result array yields null, while an empty one yields an empty list.
                JSONArray array = json == null ? null : json.optJSONArray("result");
                if (array == null) {
                    return null;
                }
                List<IStoreData> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new MyStoreData(array.optJSONObject(i)));
                }
                return list;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setToken(App.getInstance().getCurrentToken()).build(), page > 0)
                .setCallback(callback);
    }
}
