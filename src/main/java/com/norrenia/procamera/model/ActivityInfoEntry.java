package com.norrenia.procamera.model;

import java.io.Serializable;

/**
 * An activity's description: its introduction, rules, time span and the longest video it takes.
 */
public class ActivityInfoEntry implements Serializable {
    /**
     * The names are the JSON keys Gson fills; renaming one leaves it at its default.
     */
    private long id;
    private String intro;
    private String rule;
    /** Seconds. */
    private long start_time;
    private long stop_time;
    /** Seconds of video a user may record for it. */
    private int video_upload_duration;

    public long getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getRule() {
        return rule;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getStop_time() {
        return stop_time;
    }

    public int getVideo_upload_duration() {
        return video_upload_duration;
    }
}
