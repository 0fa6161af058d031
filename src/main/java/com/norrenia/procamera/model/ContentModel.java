package com.norrenia.procamera.model;

import java.io.Serializable;

/**
 * A short video in a list (an activity's grid, all videos, a user's videos), as the server sends
 * it. Serializable: lists are cached and handed on in intents.
 */
public class ContentModel implements Serializable {
    /**
     * The names follow the server's keys; renaming one leaves it at its default.
     */
    private long id;
    private String title;
    private String activity_name;
    private long view_count;
    private long like_count;
    private String cover_url;
    private long author_id;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public long getView_count() {
        return view_count;
    }

    public long getLike_count() {
        return like_count;
    }

    public String getCover_url() {
        return cover_url;
    }

    public long getAuthor_id() {
        return author_id;
    }
}
