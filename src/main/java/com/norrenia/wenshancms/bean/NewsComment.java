/*
 * Pairs a parent comment with its replies as one row of the comment page, always reporting
 * TYPE_NEWS_COMMENT and itself as page content. setPageContentData and setVideoPlayed ignore their
 * arguments, so isVideoPlayed stays false.
 */
package com.norrenia.wenshancms.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsComment implements Serializable, INewsCommentPageItem< NewsComment > {

    //父评论
    private CommentData comment;

    //回复评论
    private ArrayList< CommentData > replyCommentList;

    public NewsComment() {
    }

    public NewsComment(CommentData comment) {
        this.comment = comment;
    }

    public CommentData getComment() {
        return comment;
    }

    public void setComment(CommentData comment) {
        this.comment = comment;
    }

    public ArrayList<CommentData> getReplyCommentList() {
        // Created on first read so callers can append replies without a null check; after
        // setReplyCommentList(null) the next call makes a new empty list.
        if( replyCommentList == null ) {
            replyCommentList = new ArrayList<>();
        }
        return replyCommentList;
    }

    public void setReplyCommentList(ArrayList<CommentData> replyCommentList) {
        this.replyCommentList = replyCommentList;
    }


    @Override
    public ViewType getViewType() {

        return ViewType.TYPE_NEWS_COMMENT;
    }


    @Override
    public NewsComment getPageContentData() {
        return this;
    }


    @Override
    public void setPageContentData(NewsComment data) {

    }


    @Override
    public boolean isVideoPlayed() {
        return false;
    }


    @Override
    public void setVideoPlayed( boolean isPlay ) {

    }
}
