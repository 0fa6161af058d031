/*
 * Names the sender, the recipient and the text of a comment reply.
 */
package com.norrenia.wenshancms.bean;

public interface ICommentReplyData {

    String getSenderName();

    String getSendToName();

    CharSequence getReplyContent();

}
