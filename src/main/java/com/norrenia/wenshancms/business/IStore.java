/*
 * Combines synchronous store checks that return booleans with one asynchronous store call that
 * reports through a callback.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;

public interface IStore {
    boolean addMyStore(long newsId, long newsType);
    void autoStoreNews(long newsId, long uid, DataRequest.DataCallback<Boolean> callback);
    boolean isSoreNews(long newsId, long uid);
}
