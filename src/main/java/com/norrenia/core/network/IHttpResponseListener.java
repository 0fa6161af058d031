package com.norrenia.core.network;

import com.norrenia.core.exception.ApiException;

/**
 * Result of an asynchronous HttpUtil call, delivered on the main thread.
 */
public interface IHttpResponseListener {
    /**
     * tag is the request url; each call gets exactly one of these two.
     */
    void onComplete(Object tag, String response);

    void onError(Object tag, ApiException e);
}
