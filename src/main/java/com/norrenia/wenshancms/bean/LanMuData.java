/*
 * Plain holder for a column entry's node id, term id, title, type, favorite flag, image and URLs.
 * Apart from the implicit default constructor, every value is filled through setters.
 */
package com.norrenia.wenshancms.bean;

import java.io.Serializable;

public class LanMuData implements Serializable {

    private long nid;
    private String title;
    private String type;
    /**
     * Held as a string, not a boolean, and stored without any conversion.
     */
    private String favorited;
    private String imagePath;
    private String detailsAPiUrl;
    private String columnUrl;
    private long tid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFavorited() {
        return favorited;
    }

    public void setFavorited(String favorited) {
        this.favorited = favorited;
    }

    public long getNid() {
        return nid;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDetailsAPiUrl() {
        return detailsAPiUrl;
    }

    public void setDetailsAPiUrl(String detailsAPiUrl) {
        this.detailsAPiUrl = detailsAPiUrl;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getColumnUrl() {
        return columnUrl;
    }

    public void setColumnUrl(String columnUrl) {
        this.columnUrl = columnUrl;
    }
}
