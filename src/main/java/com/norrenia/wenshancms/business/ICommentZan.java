/*
 * Asynchronous comment actions keyed by comment id, with results arriving through DataRequest
 * callbacks rather than return values.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;

public interface ICommentZan {
    void zanComments(long commentId, DataRequest.DataCallback<Boolean> callback); //评论点赞
    void getCommentZanNum(long commentId, DataRequest.DataCallback<Integer> callback); //获取评论点赞数量
}
