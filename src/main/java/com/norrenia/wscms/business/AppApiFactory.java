/*
 * Builds the JSON-based AppApi implementation for a context and sets its server host and port
 * before handing it back.
 */
package com.norrenia.wscms.business;

import android.content.Context;

import com.norrenia.wscms.business.json.AppApiImpl;

public class AppApiFactory {

    public static AppApi createAppApi(Context context, String serverHost, int serverPort){
        AppApiImpl appapi = new AppApiImpl(context);

        appapi.setServer(serverHost,serverPort);
        return appapi;
    }
}
