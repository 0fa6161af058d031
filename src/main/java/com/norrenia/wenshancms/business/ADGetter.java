/*
 * Fetches ad lists and QR-code ad lists from the service API and delivers them to DataRequest
 * callbacks. getADList requests each API path in turn on the IO scheduler. It parses each response
 * as a JSON array of ADData, tags every item with its path, and passes the combined list to the
 * callback on the main thread. getAD2DCodeList uses a DataRequest whose jsonToBean reads the
 * "result" array.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;
import android.util.Log;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.bean.AD2DCodeData;
import com.norrenia.wenshancms.bean.ADData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ADGetter extends BaseHttpGetter implements IGetAD {
    public ADGetter(Context context) {
        super(context);
    }

    @Override
    public void getADList(final DataRequest.DataCallback<List<ADData>> callback, String... api) {
        // just() emits the whole varargs array as one item, so map runs once and the requests run
        // one after another. The ads keep the order of the paths, for example all ads of the first
        // path, then all of the second.
        Observable.just(api)
                .observeOn(Schedulers.io())
                .map(new Func1<String[], List<ADData>>() {
                    @Override
                    public List<ADData> call(String[] strings) {
                        List<ADData> adList = new ArrayList<>();
                        for (String api : strings) {
                            String url = App.getInstance().getServiceAPI().makeUrl(api);
                            String result = HttpUtil.executeGet(url, new HttpParameters(), null);
                            Log.d("http", url + " ==res===" + result);
                            // A parse failure for one path is printed and skipped, so ads already
                            // collected and later paths still come through. The callback then gets
                            // a shorter list, not an error.
                            try {
                                JSONArray ar = new JSONArray(result);
                                if (ar != null) {
                                    for (int i = 0; i < ar.length(); i++) {
                                        JSONObject item = ar.optJSONObject(i);
                                        ADData data = new ADData(item);
                                        data.setADGetAPI(api);
                                        adList.add(data);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return adList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ADData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // makeUrl and executeGet run outside the per-path try. An exception from
                        // either ends the whole batch and arrives here wrapped in ApiException.
                        if(callback != null){
                            callback.onFail(new ApiException(e));
                        }
                    }

                    @Override
                    public void onNext(List<ADData> adDatas) {
                        if(callback != null){
                            // Called once per getADList call, with an empty list when no paths
                            // were given or every response failed to parse.
                            callback.onSuccess(false, adDatas);
                        }
                    }
                });
    }

    @Override
    public void getAD2DCodeList(DataRequest.DataCallback<List<AD2DCodeData>> callback) {
        String url = App.getInstance().getServiceAPI().makeUrl("services/app_qrcode.json");
        DataRequest<List<AD2DCodeData>> DCodeListRequest = new DataRequest<List<AD2DCodeData>>(context) {
            @Override
            public List<AD2DCodeData> jsonToBean(JSONObject json) {
                // Returns null when there is no JSON or no "result" array; an empty array gives an
                // empty list.
                if (json != null) {
                    JSONArray ar = json.optJSONArray("result");
                    if (ar != null) {
                        List<AD2DCodeData> adList = new ArrayList<>();
                        for (int i = 0; i < ar.length(); i++) {
                            AD2DCodeData adData = new AD2DCodeData(ar.optJSONObject(i));
                            adList.add(adData);
                        }
                        return adList;
                    }
                }
                return null;
            }
        };
        DCodeListRequest.getData(new DataRequest.HttpParamsBuilder().setUrl(url).build(), false).setCallback(callback);
    }
}
