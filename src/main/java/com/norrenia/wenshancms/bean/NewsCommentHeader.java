/*
 * Title row of the comment page carrying the total comment count, reported as
 * TYPE_NEWS_COMMENT_TITLE with itself as page content; the page-content and video-played setters
 * do nothing.
 */
package com.norrenia.wenshancms.bean;

public class NewsCommentHeader implements INewsCommentPageItem< NewsCommentHeader > {

    /**
     * Zero unless set through the constructor or setCommentAllNum.
     */
    private int commentAllNum;


    public NewsCommentHeader() {
    }


    public NewsCommentHeader(int commentAllNum) {
        this.commentAllNum = commentAllNum;
    }


    @Override
    public ViewType getViewType() {

        return ViewType.TYPE_NEWS_COMMENT_TITLE;
    }


    @Override
    public NewsCommentHeader getPageContentData() {
        return this;
    }


    @Override
    public void setPageContentData(NewsCommentHeader data) {

    }


    @Override
    public boolean isVideoPlayed() {
        return false;
    }


    @Override
    public void setVideoPlayed( boolean isPlay ) {

    }


    public int getCommentAllNum() {
        return commentAllNum;
    }

    public void setCommentAllNum(int commentAllNum) {
        this.commentAllNum = commentAllNum;
    }
}
