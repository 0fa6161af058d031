package com.norrenia.lscms.app.model;

import java.io.Serializable;

/**
 * A user on the signed-in user's blacklist (camelCase fields, as the portal sends them).
 */
public class BlackNumEntry implements Serializable {
    private long id;
    private String nickname;
    /**
     * Seconds; multiply by 1000 for a Java millisecond time.
     */
    private long creationTime;
    private String avatarUrl;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    /** Seconds. */
    public long getCreationTime() {
        return creationTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
