/*
 * Builds the current user's message query on the portal server, sends it with the session token
 * through a DataRequest, and passes the parsed Messages page to the caller's callback. isAppend is
 * handed on unchanged, so the callback can tell a following page from a first one.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.push.PushMeesageModel;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The signed-in user's messages from the portal.
 */
public class PushApi {

    /** One page of the messages of a type and status (0: any status). */
    public static void getMessages(Context context, int type, int status, int page, int size, boolean isAppend,
                                   DataRequest.DataCallback<PushMeesageModel.Messages> callback) {
        // The parameters are plain ints joined without encoding. For example, type 2, status 0,
        // page 3 and size 20 give "?type=2&status=0&page=3&size=20".
        String url = App.getInstance().getmSession().getPortalServerUrl() + "/public/users/current/messages?type=" + type
                + "&status=" + status + "&page=" + page + "&size=" + size;
        new DataRequest<PushMeesageModel.Messages>(context) {
            @Override
            public PushMeesageModel.Messages jsonToBean(JSONObject json) {
                // A null body becomes an empty Messages rather than null.
                return json == null ? new PushMeesageModel.Messages()
                        : new Gson().fromJson(json.toString(), PushMeesageModel.Messages.class);
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setToken(App.getInstance().getCurrentToken()).build(),
                isAppend, false).setCallback(callback);
    }
}
