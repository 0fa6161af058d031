package com.norrenia.thirdloginandshare.share;

/**
 * What is shared: a web page's title, description, thumbnail and URL. The id and request type
 * name the shared item for actions beside the share (a report of a comment: type 4 is a
 * community reply).
 */
public class ShareContent {
    public enum UrlType {
        WebPage
    }

    /**
     * The shares read these public fields directly rather than through the getters.
     */
    public String title;
    public String disc;
    public String thumb;
    public String url;
    /**
     * WebPage is the only value, and the shares here do not read this field.
     */
    public UrlType type = UrlType.WebPage;
    /**
     * The id and request type are never sent to a platform.
     */
    private long id;
    private int reqType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getReqType() {
        return reqType;
    }
}
