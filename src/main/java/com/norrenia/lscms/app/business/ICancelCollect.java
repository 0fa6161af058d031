package com.norrenia.lscms.app.business;

import com.norrenia.core.network.IHttpResponseListener;

/**
 * Takes an item off the signed-in user's favourites.
 */
public interface ICancelCollect {
    void cancelCollect(long id, IHttpResponseListener listener);
}
