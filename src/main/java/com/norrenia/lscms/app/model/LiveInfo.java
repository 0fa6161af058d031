/*
 * Holds one live room as camelCase fields, unlike the snake_case content models. LiveTvFragment
 * uses the title and the first stream, and the room list shows rooms from these fields.
 */
package com.norrenia.lscms.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A live show's room: its state (1 not started, 2 live, 3 replay), times in seconds and streams.
 */
public class LiveInfo implements Serializable {
    private long id;
    /**
     * Only a flag telling whether the room is password-protected; the password itself is not here.
     */
    private boolean password;
    private String coverUrl;
    private String title;
    private long currentVisitorCount;
    private long roomTime;
    private int state;
    private long planStartTime;
    /**
     * May be null or empty, and LiveTvFragment checks for both before playing the first item.
     */
    private List<StreamItem> viewStreamList;

    public boolean isPassword() {
        return password;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getCurrentVisitorCount() {
        return currentVisitorCount;
    }

    public long getRoomTime() {
        return roomTime;
    }

    public int getState() {
        return state;
    }

    public long getPlanStartTime() {
        return planStartTime;
    }

    public List<StreamItem> getViewStreamList() {
        return viewStreamList;
    }

    public static class StreamItem implements Serializable {
        /**
         * Either a path on the live server that starts with "/" or a full address.
         */
        private String flv_address;

        public String getFlv_address() {
            return flv_address;
        }
    }
}
