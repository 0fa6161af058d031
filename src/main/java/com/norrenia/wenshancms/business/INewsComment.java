/*
 * Comment operations on one news item, keyed by news id. One call loads the comment list. Two
 * calls post a comment, either by its content or addressed to a receiver given by id and display
 * name, and both report a Boolean result.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.NewsComment;

import java.util.List;

public interface INewsComment {

    /**
     * 获取网站评论列表
     * @param newsId
     * */
    void getNewsCommentList(long newsId, DataRequest.DataCallback<List<NewsComment>> callback); //获取评论数据

    /**
     * 发布别人留言。
     * */
    void sendNewsPersonComment(long newsId, long receiverId, String receiverDisplayName, String functionid, DataRequest.DataCallback<Boolean> callback); //发布评论
    /**
     * 发布自己的评论
     * */
    void sendNewsComment(long newsId, String content, DataRequest.DataCallback<Boolean> callback); //发布评论
}
