/*
 * Parses one live channel from JSON and serves it both as a channel-grid item (ITVData) and as a
 * playable video (IVideoData). The same url and thumb lie behind both views.
 */
package com.norrenia.wenshancms.bean;

import com.norrenia.wenshancms.util.StringUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A live TV channel (services/video-live.json), played as a live video with a back view to the
 * channel grid.
 */
public class TVData implements Serializable, ITVData, IVideoData {
    private long id;
    private String name;
    private String thumb;
    private String intro;
    private String videoUrl;
    /**
     * Grid selection state, not taken from the JSON. It starts false and changes only through
     * setSelected.
     */
    private boolean selected;

    /**
     * Every field is read with optString, so a missing key gives an empty string; json itself must
     * not be null.
     */
    public TVData(JSONObject json) {
        id = StringUtil.toLong(json.optString("nid"));
        name = json.optString("node_title");
        thumb = StringUtil.toImagePath(json.optString("field_live_thumb"));
        intro = StringUtil.toTextString(json.optString("field_live_inrto"));
        videoUrl = json.optString("field_live_tv_app");
    }

    @Override
    public String getTVName() {
        return name;
    }

    @Override
    public String getTVThumb() {
        return thumb;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTVVideoUrl() {
        return videoUrl;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public boolean isLiveData() {
        return true;
    }

    /**
     * Playback is not restarted after an error on this live stream.
     */
    @Override
    public boolean isRestartOnError() {
        return false;
    }

    @Override
    public String getVideoThumb() {
        return thumb;
    }

    @Override
    public String getVideoIntro() {
        return intro;
    }

    @Override
    public boolean isVisibleBackView() {
        return true;
    }
}
