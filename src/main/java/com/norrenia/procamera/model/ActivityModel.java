package com.norrenia.procamera.model;

import java.io.Serializable;

/**
 * A short-video activity (a theme that users send videos to) in the activities list.
 */
public class ActivityModel implements Serializable {
    /**
     * Parsed by Gson from the same body as ActivityInfoEntry; the field names are the JSON keys.
     */
    private long id;
    private String name;
    private String poster_url;
    /** 0 not started, 1 running, else over. */
    private int state;
    private String flag_icon_url;
    /** Seconds. */
    private long creation_time;
    private long content_count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public int getState() {
        return state;
    }

    public String getFlag_icon_url() {
        return flag_icon_url;
    }

    public long getCreation_time() {
        return creation_time;
    }

    public long getContent_count() {
        return content_count;
    }
}
