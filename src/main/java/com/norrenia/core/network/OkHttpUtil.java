/*
 * Lazily creates one OkHttpClient behind the synchronized getInstance, so every request shares its
 * connection pool and its timeouts.
 */
package com.norrenia.core.network;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The one OkHttp client that every request of the app shares.
 */
public class OkHttpUtil {
    private static OkHttpUtil instance;
    private final OkHttpClient mOkHttpClient;

    private OkHttpUtil() {
        mOkHttpClient = new OkHttpClient();
        // Connect 15s, read 30s, write 60s. Writing gets the most time, which matters for the
        // uploads in uploadFileSynchronized.
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
    }

    public static synchronized OkHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    public OkHttpClient getmOkHttpClient() {
        return mOkHttpClient;
    }
}
