package com.norrenia.procamera.model;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a short video, or a reply to one. attitude_state 1: the viewer likes it. A root
 * comment comes with its first replies (sub_comments); a reply with the comment it answers
 * (ref_comments).
 */
public class CommendEntry implements Serializable {
    private long id;
    private String text;
    private String author_avatar_url;
    private String author_nickname;
    private long like_count;
    /**
     * Any value other than 1 means the viewer doesn't like it.
     */
    private int attitude_state;
    /** Seconds. */
    private long creation_time;
    private long sub_comment_count;
    /**
     * Null when the JSON has no such key, as Gson leaves absent fields unset.
     */
    private List<RefCommentsBean> ref_comments;
    /**
     * Filled through setmSubCommendList or a key of exactly this name.
     */
    private List<SubCommentsBean> mSubCommendList;
    private boolean user;

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getAuthor_avatar_url() {
        return author_avatar_url;
    }

    public String getAuthor_nickname() {
        return author_nickname;
    }

    public long getLike_count() {
        return like_count;
    }

    public int getAttitude_state() {
        return attitude_state;
    }

    public long getCreation_time() {
        return creation_time;
    }

    public long getSub_comment_count() {
        return sub_comment_count;
    }

    public List<RefCommentsBean> getRef_comments() {
        return ref_comments;
    }

    public void setRef_comments(List<RefCommentsBean> ref_comments) {
        this.ref_comments = ref_comments;
    }

    public List<SubCommentsBean> getmSubCommendList() {
        return mSubCommendList;
    }

    public void setmSubCommendList(List<SubCommentsBean> mSubCommendList) {
        this.mSubCommendList = mSubCommendList;
    }

    public void setUser(boolean user) {
        this.user = user;
    }

    /** One of the first replies shown under a root comment. */
    public static class SubCommentsBean implements Serializable {
        private String text;
        private String author_nickname;

        public String getText() {
            return text;
        }

        public String getAuthor_nickname() {
            return author_nickname;
        }
    }

    /** The comment that a reply answers. */
    public static class RefCommentsBean implements Serializable {
        private long id;
        private String author_nickname;

        public long getId() {
            return id;
        }

        public String getAuthor_nickname() {
            return author_nickname;
        }
    }
}
