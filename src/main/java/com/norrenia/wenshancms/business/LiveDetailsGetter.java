/*
 * Loads the details of one live node from services/node/<nid>.json into a LiveDetailsData. It then
 * fills in the thumbnail URL, web link and stream URL, each taken from the first element of an
 * "und" array inside its field object. A single LiveDetailsDataRequest is built per getter and
 * reused for every getLiveDetails call.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.bean.LiveDetailsData;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveDetailsGetter extends BaseHttpGetter implements IGetLiveDetails {
    private LiveDetailsDataRequest request;
    
    public LiveDetailsGetter(Context context) {
        super(context);
        request = new LiveDetailsDataRequest(context);
    }
    
    @Override
    public void getLiveDetails(long nid, DataRequest.DataCallback<LiveDetailsData> callback) {
        String url = App.getInstance().getServiceAPI().makeUrl("services/node/" + nid + ".json");
        // The callback is attached to the shared request only after getData has been started.
        request.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setRequestType(DataReuqestType.GET).build(), false);
        request.setCallback(callback);
    }

    
    class LiveDetailsDataRequest extends DataRequest<LiveDetailsData> {
        public LiveDetailsDataRequest(Context context) {
            super(context);
        }

        @Override
        public LiveDetailsData jsonToBean(JSONObject json) {
            LiveDetailsData details = new LiveDetailsData(json);
            // One try covers all three optional fields, so the first failure (for example a
            // missing "und" array in getJSONArray) skips the rest. The details object is still
            // returned with whatever was set.
            try{
                // isNull is true only for a missing key or JSON null, so a non-object value passes
                // this test. optJSONObject then gives null and field_news_thumb is tried instead.
                if(!json.isNull("field_newslive_thumb")){ //0000不为Json 不一定为null
                    JSONObject liveThumbObj = json.optJSONObject("field_newslive_thumb");
                    if(liveThumbObj == null){
                        liveThumbObj = json.optJSONObject("field_news_thumb");
                    }
                    if(liveThumbObj != null){
                        JSONArray thumbArr=liveThumbObj.getJSONArray("und");
                        if (thumbArr != null && thumbArr.length() > 0) {
    
                            String mthumb= App.getInstance().getBaseUrl()+"/sites/default/files/";
                            String thumb = ((JSONObject) thumbArr.get(0)).optString("uri");
                            thumb = thumb.replace("//", "/");
    
                            int index = thumb.indexOf("/");
                            String thumbname = thumb.substring(index + 1, thumb.length());
                            mthumb = mthumb + thumbname;
                            details.setLiveThumbUrl(mthumb);
                        }
                    }
                }
                
                if(!json.isNull("field_newslive_link")){
                    // If the field is not an object, optJSONObject returns null and the resulting
                    // exception falls to the catch, skipping the stream URL.
                    JSONArray liveLinkArr =json.optJSONObject("field_newslive_link").getJSONArray("und");
                    if(liveLinkArr != null && liveLinkArr.length()>0) {
                        String liveLink = liveLinkArr.optJSONObject(0).optString("url");
                        details.setLiveWebLink(liveLink);
                    }
                }
                if(!json.isNull("field_newslive_fileurl")){
                    JSONArray liveUrlArr =json.optJSONObject("field_newslive_fileurl").getJSONArray("und");
                    if(liveUrlArr != null && liveUrlArr.length()>0) {
                        String liveUrl = liveUrlArr.optJSONObject(0).optString("value");
                        details.setLiveUrl(liveUrl);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return details;
        }
    }
}
