package com.norrenia.logonproject.busniness;

import android.content.Context;

import com.norrenia.core.AppApiManager;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account requests of the portal's "/public" API.
 */
public class AccountApi {
    private Context context;

    public AccountApi(Context context) {
        this.context = context;
    }

    /**
     * Registers a user; the callback gets true once the server has stored it, or the server's
     * refusal (e.g. a name already taken) as an ApiException. Throws when the fields can't be sent.
     */
    public void register(String userName, String password, String nickName, String mail, String mobile, String extra,
                         DataRequest.DataCallback<Boolean> callback) throws ApiException {
        JSONObject params = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null field is left out of the
            // body instead of being sent as null.
            params.put("username", userName).put("password", password).put("nickname", nickName)
                    .put("email", mail).put("mobile", mobile).put("extra", extra);
        } catch (JSONException e) {
            throw new ApiException(e);
        }
        String url = AppApiManager.getInstance().getAppApi().getBaseServerUrl() + "/public/users";
        // No cache read, so a registration is always answered by the server.
        new DataRequest<Boolean>(context) {
            @Override
            public Boolean jsonToBean(JSONObject json) {
                // Only an answer object holding "id" gives true. An empty, non-JSON or array
                // answer gives false as a success, not as onFail.
                return json != null && json.has("id");
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setRequestType(DataReuqestType.POST)
                .setJsonParams(params).build(), false, false).setCallback(callback);
    }
}
