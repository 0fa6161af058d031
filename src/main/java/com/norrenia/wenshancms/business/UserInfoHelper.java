/*
 * Fetches and updates the signed-in user's account through JSON service endpoints. The account
 * held by App is both where parsed fields are written and where the uid for every write comes
 * from. getUserInfo fills that account from the user endpoint through a DataRequest. An avatar
 * change takes two blocking steps: upload the image as base64 to the file service, then PUT the
 * returned fid onto the user record; updateUserLogoAsync runs them on an IO thread and reports on
 * the main thread. The push flag has a server copy, set by PUT in the same nested "und" shape, and
 * a separate local preference.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.login.Account;
import com.norrenia.wenshancms.util.StringUtil;
import com.norrenia.wenshancms.util.UtilHelp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserInfoHelper extends BaseHttpGetter {

    public UserInfoHelper(Context context) {
        super(context);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(long uid, DataRequest.DataCallback callback) {
        String url = App.getInstance().getServiceAPI().makeUrl("services/user/" + uid + ".json");
        DataRequest<Account> getUserInfo = new DataRequest<Account>(context) {
            @Override
            public Account jsonToBean(JSONObject jsonObject) {
                // The account returned by App.getUser_2() is reused and its fields overwritten. A
                // new Account is made only when none is returned.
                Account user = App.getInstance().getUser_2();
                if(user == null){
                    user = new Account();
                }
                user.id = jsonObject.optLong("uid");
                user.userName = jsonObject.optString("name");
                user.createtime = jsonObject.optLong("created");
                user.mail = jsonObject.optString("mail");
                JSONObject pictureJSON = jsonObject.optJSONObject("picture");
                String logo = "";
                if(pictureJSON != null){
                    logo = pictureJSON.optString("url");
                }
                user.logo = logo;
                user.signature = jsonObject.optString("signature");
                JSONObject mesObject = jsonObject.optJSONObject("field_message_push");
                // The field arrives nested as {"und":[{"value":"1"}]}, so the first entry's
                // "value" string is taken and converted by StringUtil.toInt.
                user.messagePushCount = StringUtil.toInt(getUndArrayValue(mesObject));
                return user;
            }

            // Returns "value" from the first element of the "und" array, or "" when the object is
            // null or the array is missing or empty.
            private String getUndArrayValue(JSONObject mesObject){
                if(mesObject == null){
                    return "";
                }
                JSONArray uArray = mesObject.optJSONArray("und");
                if(uArray != null && uArray.length() > 0){
                    return uArray.optJSONObject(0).optString("value");
                }
                return "";
            }
        };
        // The current App token goes with the request, and the callback receives the Account built
        // by jsonToBean above.
        getUserInfo.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setToken(App.getInstance().getCurrentToken()).build(), false).setCallback(callback);
    }

    /**
     * 更新用户头像
     * @param callback 结果回调函数
     */
    public void updateUserLogoAsync(final String sourceFilePath,final DataRequest.DataCallback<Boolean> callback){
        // observeOn(Schedulers.io()) moves the blocking map onto an IO thread. An ApiException
        // from updateUserLogo becomes onNext(false), while other throwables reach onError wrapped
        // in an ApiException. Both paths then run on the main thread.
        Observable.just(sourceFilePath).observeOn(Schedulers.io())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        try {
                            updateUserLogo(s);
                        } catch (ApiException e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null){
                            callback.onFail(new ApiException(e));
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(callback != null){
                            callback.onSuccess(false, aBoolean);
                        }

                    }
                });
    }

    /**
     * 更新用户头像
     *
     */
    public void updateUserLogo(final String logoFilePath) throws ApiException {
        // Blocking network calls follow, so this must be called off the main thread. Without a
        // signed-in user it fails before any request.
        Account user = App.getInstance().getUser_2();
        if(user == null){
            throw new ApiException("还未登录");
        }
        long mUid = user.id;
        String url = "";
        int fid = 0;
        JSONObject ob = new JSONObject();
        // The upload name is the text after the last '/': "/sdcard/pics/a.jpg" gives "a.jpg". With
        // no '/', lastIndexOf returns -1 and the whole path is used.
        int iend = logoFilePath.lastIndexOf('/');
        String imName = logoFilePath.substring(iend + 1, logoFilePath.length());
        try {
            ob.put("filename", imName);
            ob.put("uri", "public://" + imName);
            // The MIME type sent is always image/jpeg, whatever the file holds.
            ob.put("filemime", "image/jpeg");
            UtilHelp.fileEntry entry = UtilHelp.imgToBase64(logoFilePath, null, 0);
            // The base64 text and the size from the same fileEntry are sent together, the size as
            // a string.
            ob.put("file", entry.str);
            ob.put("filesize", String.valueOf(entry.nsize));
            // Any upload or parse error is swallowed here and leaves fid 0 and url "". The check
            // after the try blocks turns that into an ApiException.
            try{
                String requestUrl = App.getInstance().getServiceAPI().makeUrl("services/file");
                String res = HttpUtil.execute(requestUrl, new HttpParameters(ob), App.getInstance().getCurrentToken());
                JSONObject result = new JSONObject(res);
                if(result != null){
                    fid = result.optInt("fid");
                    url = result.optString("uri");
                    Log.d("TAG",fid + "");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Both a non-zero fid and a non-empty uri are required before the user record is touched.
        if(fid == 0 || TextUtils.isEmpty(url)){
            throw new ApiException("上传头像文件失败");
        }
        JSONObject obj = new JSONObject();
        //field_user_avatar
        try{
            obj.put("uid", String.valueOf(mUid));
            // The avatar is referenced by file id in the nested form {"und":[{"fid":"123"}]}.
            obj.put("field_user_avatar", setUndArrayJsonObject("fid", fid + ""));
            // The PUT goes to the base URL with a "?q=" query path, not through makeUrl.
            String modifyUserUrl = App.getInstance().getServiceAPI().getBaseUrl() + "?q=services/user/" + mUid + ".json";
            String res = HttpUtil.executePut(modifyUserUrl, new HttpParameters(obj), App.getInstance().getCurrentToken());
            Log.e("TAG","res == " + res);
            JSONObject result = new JSONObject(res);
            // An empty JSON object in the response is accepted as success. Only a non-empty
            // response whose uid differs fails.
            if(result != null && result.length() > 0){
                long id = result.optLong("uid");
                if(id != mUid){
                    // This exception is passed on to the caller, so a uid mismatch on the PUT
                    // fails the update.
                    throw new ApiException("设置用户信息失败");
                }
            }
        }catch (ApiException e){
            // ApiExceptions pass through unchanged so their message survives. Anything else, such
            // as a non-JSON response, is wrapped below.
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            throw new ApiException(e);
        }
    }

    /**
     * 设置用户是否接受信息推送
     */
    public void setUserReceiveMessageStatus(final boolean isReciveMessage, Observer<Boolean> observer){
        // The map runs setUserReceiveMessage on an IO thread, and its boolean result is observed
        // on the main thread.
        Observable<Boolean> observable = Observable.just(isReciveMessage).observeOn(Schedulers.io())
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        boolean isOk = setUserReceiveMessage(aBoolean);
                        return isOk;
                    }
                });
        if(observer == null) {
            // With no observer the request still runs and its result is dropped.
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe();
        }else{
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        }
    }

    /**
     * 不跟用户账户信息挂钩,只是本地是否允许接收推送的标记
     */
    public static void setLocalPushReceiveStatus(boolean isOpen){
        // commit() writes the flag synchronously. No server call is made.
        SharedPreferences sp = App.getInstance().getSharedPreferences("wenshancms_SP_USER_PUSH_OPEN", Context.MODE_PRIVATE);
        sp.edit().putBoolean("wenshan_sp_push_open_status",isOpen).commit();
    }

    /**
     * 返回用户是否允许接收推送的状态
     */
    public static boolean getLocalPushStatus(){
        // Reports true until a value has been stored.
        return App.getInstance().getSharedPreferences("wenshancms_SP_USER_PUSH_OPEN", Context.MODE_PRIVATE).getBoolean("wenshan_sp_push_open_status",true);
    }

    /**
     * 设置用户是否接受信息推送
     */
    public boolean setUserReceiveMessage(boolean isReciveMessage) {
        // False is returned when nobody is signed in or any step throws.
        boolean success = false;
        if(App.getInstance().getUser_2() == null){
            return success;
        }
        JSONObject obj = new JSONObject();
        long uid = App.getInstance().getUser_2().id;
        try {
            obj.put("uid", String.valueOf(uid));
            // The flag is sent as the string "1" for true and "0" for false.
            int count = isReciveMessage ? 1 : 0;
            obj.put("field_message_push", setUndArrayJsonObject("value", count + ""));

            String modifyUserUrl = App.getInstance().getServiceAPI().getBaseUrl() + "?q=services/user/" + uid + ".json";
            String res = HttpUtil.executePut(modifyUserUrl, new HttpParameters(obj), App.getInstance().getCurrentToken());
            Log.e("TAG","res == " + res);
            JSONObject result = new JSONObject(res);
            if(result != null && result.length() > 0){
                long id = result.optLong("uid");
                if(id != uid){
                    // This exception is caught by the catch below, so a uid mismatch yields false,
                    // not a thrown error.
                    throw new ApiException("设置用户信息失败");
                }
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Builds {"und":[{name:value}]}, the nested field shape used by both user PUTs. The array and
     * inner object are added before they are filled, and the later puts still take effect because
     * they are held by reference.
     */
    private JSONObject setUndArrayJsonObject(String name,String value){
        JSONObject json = new JSONObject();
        try {
            JSONArray undArr = new JSONArray();
            json.put("und",undArr);
            JSONObject undValueJson = new JSONObject();
            undArr.put(undValueJson);
            undValueJson.put(name,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
