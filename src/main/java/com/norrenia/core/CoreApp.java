package com.norrenia.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.norrenia.core.common.model.Account;
import com.norrenia.core.file.FileUtil;

/**
 * Base Application of the apps built on this library: the signed-in user with its token, and the
 * servers' base URLs. All servers are one content server, "http://host:port", from the
 * server_host/server_port resources, overridden by the "server" preferences (host, port).
 */
public class CoreApp extends Application implements AppApiManager.IAppApi {
    public static final String PREFS_SERVER = "server";
    public static final String KEY_HOST = "host";
    public static final String KEY_PORT = "port";
    private static final String ACCOUNT_FILE = "account";

    private static CoreApp instance;
    private Account account;

    public static CoreApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        account = (Account) FileUtil.getFileByAccountId(this, ACCOUNT_FILE, "");
        AppApiManager.getInstance().setAppApi(this);
    }

    /** The signed-in user, or null. */
    public Account getUser_2() {
        return account;
    }

    /** Keeps the signed-in user (null signs out), also for the next start. */
    public void setUser_2(Account account) {
        this.account = account;
        FileUtil.saveFileByAccountId(this, ACCOUNT_FILE, "", account);
    }

    /** The signed-in user's token, or null. */
    public String getCurrentToken() {
        return account == null ? null : account.getToken();
    }

    public boolean isSameId(long id) {
        return account != null && account.getUser() != null && account.getUser().getId() == id;
    }

    @Override
    public String getBaseServerUrl() {
        SharedPreferences prefs = getSharedPreferences(PREFS_SERVER, Context.MODE_PRIVATE);
        String host = prefs.getString(KEY_HOST, getString(getResources().getIdentifier("server_host", "string", getPackageName())));
        int port = prefs.getInt(KEY_PORT, getResources().getInteger(getResources().getIdentifier("server_port", "integer", getPackageName())));
        return "http://" + host + ":" + port;
    }

    @Override
    public String getCouponServerUrl() {
        return getBaseServerUrl();
    }

    /** The short-video ("paike") activities server. */
    public String getActivityCameraUrl() {
        return getBaseServerUrl();
    }

    /** The web page of a short video, to which its id is added. */
    public String getPaikeShareUrl() {
        return getBaseServerUrl() + "/share/paike/";
    }

    public String getShoppServerUrl() {
        return getBaseServerUrl();
    }
}
