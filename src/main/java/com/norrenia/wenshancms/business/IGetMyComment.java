/*
 * Loads one page of IMyComment items and delivers them asynchronously through a callback.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.IMyComment;

import java.util.List;

public interface IGetMyComment {
    void getMyCommentList(int page, DataRequest.DataCallback<List<IMyComment>> callback);
}
