/*
 * Loads one page of column entries from the API path given at construction and maps each JSON
 * record onto a LanMuData. Requests go through a DataFileCacheManager bound to the "LanMuData.tx"
 * file under "all". getData receives page > 0, which is false only for the first page, so the
 * first page is requested differently from the ones after it. jsonToBean reads the "result" array.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;

import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.bean.LanMuData;
import com.norrenia.wenshancms.util.UtilHelp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanMuDataGetter extends BaseHttpGetter implements IGetLanMu {
    private String apiPath;

    public LanMuDataGetter(Context context, String apiPath) {
        super(context);
        this.apiPath = apiPath;
    }

    @Override
    public void getLanMu(int page, DataRequest.DataCallback<ArrayList<LanMuData>> callback) {
        // The page size 20 is written as a literal here; it matches PAGE_SIZE but does not follow
        // it.
        String url = App.getInstance().getServiceAPI().makeUrl(apiPath, "page", String.valueOf(page), "pagesize", String.valueOf(20));
        DataFileCacheManager<ArrayList<LanMuData>> request = new DataFileCacheManager<ArrayList<LanMuData>>(context, "all", "LanMuData.tx") {
            @Override
            public ArrayList<LanMuData> jsonToBean(JSONObject json) {
                if (json != null) {
                    // Returns null when there is no JSON or no "result" array; an empty array
                    // gives an empty list.
                    JSONArray array = json.optJSONArray("result");
                    if (array != null) {
                        ArrayList<LanMuData> lanmus = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            LanMuData data = new LanMuData();
                            // The entry is added to the list before its fields are set and is then
                            // filled in place.
                            lanmus.add(data);
                            JSONObject obj = array.optJSONObject(i);
                            data.setNid(obj.optLong("nid"));
                            data.setTid(obj.optLong("tid"));
                            data.setTitle(obj.optString("node_title"));
                            data.setColumnUrl(obj.optString("field_column_url"));
                            data.setDetailsAPiUrl(obj.optString("field_lanmu_default_server"));
                            data.setFavorited(obj.optString("favorited"));
                            data.setType(obj.optString("node_type"));
                            String imageUrl = obj.optString("field_column_image");
                            // Image values are converted through UtilHelp.getImagePath, as in
                            // SpecialTopicNewsData, not stored raw.
                            data.setImagePath(UtilHelp.getImagePath(imageUrl));
                        }
                        return lanmus;
                    }
                }
                return null;
            }
        };
        request.getData(new DataRequest.HttpParamsBuilder().setRequestType(DataReuqestType.GET).setUrl(url).build(), page > 0).setCallback(callback);
    }
}
