/*
 * Holds a ranked user's nickname and avatar along with four counts. The talent rankings use one
 * count per tab: likes received, comments, fans and gifts sent.
 */
package com.norrenia.lscms.app.model;

import java.io.Serializable;

/**
 * A user in the talent ranking with the counts it is ranked by.
 */
public class TalentEntry implements Serializable {
    private long id;
    private String nickname;
    private String avatar_url;
    /**
     * The count behind the first tab, likes received.
     */
    private long receive_agree_count;
    private long comment_count;
    private long fans_count;
    private long send_gift_count;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public long getReceive_agree_count() {
        return receive_agree_count;
    }

    public long getComment_count() {
        return comment_count;
    }

    public long getFans_count() {
        return fans_count;
    }

    public long getSend_gift_count() {
        return send_gift_count;
    }
}
