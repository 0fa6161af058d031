/*
 * Loads one page of news items of any INewsData kind through a callback.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.INewsData;

import java.util.List;

public interface IGetNews {
    void getNewsList(int page, DataRequest.DataCallback<List<INewsData>> callback);
}
