/*
 * Checks and sets a "favorites" flag on a news item for a user through the service's flag
 * endpoints. isSoreNews and addMyStore each post a JSON body with the current token and wait for
 * HttpUtil to return. autoStoreNews runs the check and, only when needed, the flag call on an IO
 * thread, then reports back on the main thread.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;
import android.util.Log;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyStoreHelper extends BaseHttpGetter implements IStore {
    public MyStoreHelper(Context context) {
        super(context);
    }

    @Override
    public boolean isSoreNews(long nid, long uid){
        // Stays false on any exception, on an empty reply array, or when the first element is
        // false; a reply of [true] yields true.
        boolean result = false;
        String url = App.getInstance().getServiceAPI().makeUrl("services/flag/is_flagged.json");
        JSONObject json = new JSONObject();
        try {
            json.put("flag_name", "favorites");
            json.put("entity_id",nid);
            json.put("uid",uid);
            // Blocks the calling thread until the reply string comes back.
            String res = HttpUtil.execute(url, new HttpParameters(json), App.getInstance().getCurrentToken());
            Log.e("TAG","isSoreNews res == "+res);
            JSONArray arry = new JSONArray(res);
            if(arry!=null&&arry.length()>0){
                // If the first element cannot be read as a boolean, getBoolean throws, the catch
                // prints it and result stays false.
                result = arry.getBoolean(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean addMyStore(long nid, long uid){
        boolean result = false;
        String url = App.getInstance().getServiceAPI().makeUrl("services/flag/flag.json");
        JSONObject json = new JSONObject();
        try {
            json.put("flag_name", "favorites");
            json.put("entity_id",nid);
            // Same body as the check plus action "flag"; the reply is read the same way, so any
            // failure returns false.
            json.put("action","flag");
            json.put("uid",uid);
            String res = HttpUtil.execute(url, new HttpParameters(json), App.getInstance().getCurrentToken());
            Log.e("TAG","addMyStore res == "+res);
            JSONArray arry = new JSONArray(res);
            if(arry!=null&&arry.length()>0){
                result = arry.getBoolean(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void autoStoreNews(long nid, long uid, DataRequest.DataCallback<Boolean> callback) {
        Long[] idArr = new Long[]{nid,uid};
        // Both ids travel as one array into the map; the first observeOn runs the map on
        // Schedulers.io(), and the second moves delivery to the main thread.
        Observable.just(idArr)
                .observeOn(Schedulers.io())
                .map(new Func1<Long[], Boolean>() {
                    @Override
                    public Boolean call(Long[] longs) {
                        boolean isStore = isSoreNews(longs[0],longs[1]);
                        boolean result = false;
                        // An item that is already flagged counts as success with no second
                        // request; otherwise the result is whatever addMyStore returns.
                        if(isStore) {
                            result = true;
                        }else{
                            boolean isAdd = addMyStore(longs[0],longs[1]);
                            result = isAdd;
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                       // Any Throwable from the chain is wrapped in ApiException; with a null
                       // callback the outcome is dropped.
                       if(callback!=null){
                           callback.onFail(new ApiException(e));
                       }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(callback!=null){
                            callback.onSuccess(false,aBoolean);
                        }
                    }
                });
    }

}
