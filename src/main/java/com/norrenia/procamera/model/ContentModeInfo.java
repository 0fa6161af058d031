/*
 * Holds one short video's details as read from the server; every field is private and only a few
 * have setters. The viewer's flags (has_like, has_favorite, attion) and the favourite, comment,
 * share and like counts can be changed in place, so a screen can reflect a tap without reloading.
 * The id, title, author, address, audit mode, versions and neighbouring ids are read-only once
 * built. No field has an initializer, so anything not filled stays 0, false or null.
 */
package com.norrenia.procamera.model;

import java.io.Serializable;

/**
 * A short video's details for the viewer: its play url, counts, author, and whether the viewer
 * likes it or keeps it as a favourite. attion (following the author) is set by the client.
 */
public class ContentModeInfo implements Serializable {
    private long id;
    private String title;
    private boolean has_favorite;
    private boolean has_like;
    /**
     * transient keeps it out of Java serialization, so a copy passed on through an intent comes
     * back with false. Gson also skips transient fields by default, so this flag is never read
     * from the response.
     */
    private transient boolean attion;
    private String geo_address;
    /** 1: comments are shown only once reviewed. */
    private int comment_audit_mode;
    private long author_id;
    private String author_avatar_url;
    private String author_nickname;
    private long favorite_count;
    private long comment_count;
    private long share_count;
    private long like_count;
    /**
     * The play url is read through getVersions().getUrl(), which needs this to be non-null.
     */
    private Versions versions;
    private long pre_content_id;
    private long next_content_id;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHas_favorite() {
        return has_favorite;
    }

    public void setHas_favorite(boolean has_favorite) {
        this.has_favorite = has_favorite;
    }

    public boolean isHas_like() {
        return has_like;
    }

    public void setHas_like(boolean has_like) {
        this.has_like = has_like;
    }

    public boolean isAttion() {
        return attion;
    }

    public void setAttion(boolean attion) {
        this.attion = attion;
    }

    public String getGeo_address() {
        return geo_address;
    }

    public int getComment_audit_mode() {
        return comment_audit_mode;
    }

    public long getAuthor_id() {
        return author_id;
    }

    public String getAuthor_avatar_url() {
        return author_avatar_url;
    }

    public String getAuthor_nickname() {
        return author_nickname;
    }

    public long getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(long favorite_count) {
        this.favorite_count = favorite_count;
    }

    public long getComment_count() {
        return comment_count;
    }

    public void setComment_count(long comment_count) {
        this.comment_count = comment_count;
    }

    public long getShare_count() {
        return share_count;
    }

    public void setShare_count(long share_count) {
        this.share_count = share_count;
    }

    public long getLike_count() {
        return like_count;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public Versions getVersions() {
        return versions;
    }

    /** The previous video of the same activity, 0 when none. */
    public long getPre_content_id() {
        return pre_content_id;
    }

    /**
     * The following video of the same activity, the counterpart of getPre_content_id.
     */
    public long getNext_content_id() {
        return next_content_id;
    }

    /** The playable version of the video. */
    public static class Versions implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
