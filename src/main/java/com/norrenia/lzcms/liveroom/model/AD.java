package com.norrenia.lzcms.liveroom.model;

/**
 * A live-room ad: its id, the content it belongs to, name, link, and how long it shows and when it
 * may be skipped (both in milliseconds).
 */
public class AD {
    private long id;
    private long contentId;
    private String name;
    private String ADLink;
    private long duration;
    private long skipTime;

    public AD() {
    }

    /**
     * Only id and link are set; the rest stay 0 or null until set.
     */
    public AD(long id, String link) {
        this.id = id;
        this.ADLink = link;
    }

    public long getId() {
        return id;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getADLink() {
        return ADLink;
    }

    public void setADLink(String ADLink) {
        this.ADLink = ADLink;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Milliseconds, like skipTime.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSkipTime() {
        return skipTime;
    }

    public void setSkipTime(long skipTime) {
        this.skipTime = skipTime;
    }
}
