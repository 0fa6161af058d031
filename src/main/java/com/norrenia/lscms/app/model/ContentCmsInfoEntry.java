package com.norrenia.lscms.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A content item's detail: its page, its videos, the live room it stands for (live_id) and, for a
 * quick entry, what it opens.
 */
public class ContentCmsInfoEntry implements Serializable {
    private long id;
    private String type;
    private String title;
    private String url;
    /**
     * LiveTvFragment uses it as the room id, for the programme list and for the live status.
     */
    private long live_id;
    private long view_count;
    private long publish_time;
    private long column_id;
    private List<String> thumbnail_urls;
    /**
     * The item's videos, each with a duration in seconds and an address.
     */
    private List<VideosBean> video_groups;
    private Quickentry quickentry;
    /**
     * Has a setter, so the programme looked up for the live room can be kept with the item.
     */
    private String liveProgram;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getLiveId() {
        return live_id;
    }

    public long getView_count() {
        return view_count;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public long getColumn_id() {
        return column_id;
    }

    public List<String> getThumbnail_urls() {
        return thumbnail_urls;
    }

    public List<VideosBean> getVideoGroups() {
        return video_groups;
    }

    public Quickentry getQuickentry() {
        return quickentry;
    }

    /** The programme now on air, for a TV or radio channel. */
    public String getLiveProgram() {
        return liveProgram;
    }

    public void setLiveProgram(String liveProgram) {
        this.liveProgram = liveProgram;
    }

    public static class VideosBean implements Serializable {
        private long id;
        private long duration;
        private String url;

        /** Seconds. */
        public long getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }
    }

    /** What a quick-entry icon opens: type "contribute" (a news contribution) or a web page at url. */
    public static class Quickentry implements Serializable {
        /**
         * "contribute" opens a news contribution; any other type opens the web page at url.
         */
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
