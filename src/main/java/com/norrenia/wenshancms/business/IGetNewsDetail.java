/*
 * Fetches a news detail without arguments, so the implementation must already hold which item to
 * load.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.NewsDetailsData;

public interface IGetNewsDetail {
    void getNewsDetail(DataRequest.DataCallback<NewsDetailsData> callback);
}
