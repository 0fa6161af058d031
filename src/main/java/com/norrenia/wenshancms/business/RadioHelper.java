/*
 * Loads the live audio list from services/audio_live.json through a file-cached request stored in
 * wenshan_radio_data.txt, turning each "result" entry into a RadioData item.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;

import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.bean.IRadioData;
import com.norrenia.wenshancms.bean.RadioData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioHelper extends BaseHttpGetter implements IRadio {
    public RadioHelper(Context context) {
        super(context);
    }

    @Override
    public void getRadioList(boolean isReadCache,DataRequest.DataCallback<List<IRadioData>> callback) {
        String url = App.getInstance().getServiceAPI().makeUrl("services/audio_live.json");
        new DataFileCacheManager<ArrayList<IRadioData>>(context,"all","wenshan_radio_data.txt"){
            @Override
            public ArrayList<IRadioData> jsonToBean(JSONObject json) {
                // Null when the reply or its result array is missing, but an empty list when the
                // array is present and empty; NewsGetter returns null in both cases.
                ArrayList<IRadioData> radioList = null;
                if(json!=null){
                    JSONArray arr = json.optJSONArray("result");
                    if(arr!=null){
                        radioList = new ArrayList<IRadioData>();
                        for (int i = 0; i <arr.length() ; i++) {
                            JSONObject item = arr.optJSONObject(i);
                            RadioData data = new RadioData(item);
                            radioList.add(data);
                        }
                    }
                }
                return radioList;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).build(),false,isReadCache).setCallback(callback);
    }
}
