/*
 * Read-only view of a disclosure post: author, title, text, thumbnails, time, comment count and
 * node id.
 */
package com.norrenia.wenshancms.bean;

import java.util.List;

public interface IDiscloseData {

    User getDiscloseUser();

    String getDiscloseTitle();

    String getDiscloseContentText();

    List<String> getDiscloseContentThumbList();

    String getDiscloseTimeText();

    int getDiscloseCommentNum();

    long getNid();
}
