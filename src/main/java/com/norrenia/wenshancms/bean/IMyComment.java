/*
 * Read-only fields a "my comments" list shows, with the news item each comment belongs to.
 */
package com.norrenia.wenshancms.bean;

public interface IMyComment {

    String getShowUserLogo();

    String getShowUserName();

    String getCommentContent();

    String getCommentTimeText();

    long getCommnetNewsNid();

    String getCommentNewsThumb();

    String getCommentNewsTitle();

}
