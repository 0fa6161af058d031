/*
 * Holds one content item of a column list. Most fields keep the server's snake_case names. The
 * camelCase ones (modeType, videoDuration, liveInfo, showExtends) have setters, so values worked
 * out after parsing, such as modeType, can be stored on the entry. Several accessors use a
 * different name from their field, so search for both names when renaming.
 */
package com.norrenia.lscms.app.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A content item of a column list. modeType is worked out from type by ContentCmsApi.getModeType;
 * times are in seconds.
 */
public class ContentCmsEntry implements Serializable {
    private long id;
    private String type;
    private String title;
    /**
     * The getter and setter call it showType, while the field keeps the name show_type.
     */
    private int show_type;
    private int modeType;
    private long publish_time;
    private long view_count;
    /**
     * A list of thumbnail addresses, while poster_url holds a single image.
     */
    private List<String> thumbnail_urls;
    private String poster_url;
    private String source;
    private String publisher_nickname;
    private String summary;
    private String url;
    private long show_id;
    private long column_id;
    private long video_id;
    /**
     * Exposed as isContainVideo and setContainVideo.
     */
    private boolean contain_video;
    private long videoDuration;
    private LiveInfo liveInfo;
    /**
     * Extra values keyed by name and typed only as Object, so a reader has to check a value's type
     * before using it.
     */
    private Map<String, Object> fields;
    private ShowExtends showExtends;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessor name differs from the show_type field it reads.
     */
    public int getShowType() {
        return show_type;
    }

    public void setShowType(int showType) {
        this.show_type = showType;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public long getView_count() {
        return view_count;
    }

    public void setView_count(long view_count) {
        this.view_count = view_count;
    }

    public List<String> getThumbnail_urls() {
        return thumbnail_urls;
    }

    public void setThumbnail_urls(List<String> thumbnail_urls) {
        this.thumbnail_urls = thumbnail_urls;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getSource() {
        return source;
    }

    public String getPublisher_nickname() {
        return publisher_nickname;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getShow_id() {
        return show_id;
    }

    public void setShow_id(long show_id) {
        this.show_id = show_id;
    }

    public long getColumn_id() {
        return column_id;
    }

    /**
     * Reads the video_id field under a camelCase name.
     */
    public long getVideoId() {
        return video_id;
    }

    public boolean isContainVideo() {
        return contain_video;
    }

    public void setContainVideo(boolean containVideo) {
        this.contain_video = containVideo;
    }

    /** Seconds. */
    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    /** The content's extra fields, e.g. "lottery_id". */
    public Map<String, Object> getFieldsMap() {
        // The map itself is returned rather than a copy, so changing it changes this entry.
        return fields;
    }

    public void setShowExtends(ShowExtends showExtends) {
        this.showExtends = showExtends;
    }

    /** The live show that a show item stands for ("extension.show"). */
    public static class ShowExtends implements Serializable {
    }
}
