/*
 * Searches by keyword one page at a time and returns news items through a callback.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.INewsData;

import java.util.List;

public interface ISearch {
    void searchData(int page, String keyword, DataRequest.DataCallback<List<INewsData>> callback);
}
