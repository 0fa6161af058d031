/*
 * Holds one ad and its items, with snake_case fields. Each item is either a picture, with its
 * address and a link, or a video, whose playable address sits under video, then versions, then
 * url. Every level is Serializable, so a whole ad can travel in a Bundle or an Intent.
 */
package com.norrenia.lscms.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * An ad of one style with its items (type 1 video, 2 image); times in seconds.
 */
public class AdsEntry implements Serializable {
    private long id;
    private String name;
    private long skip_time;
    private List<AdItem> ad_items;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSkip_time() {
        return skip_time;
    }

    public List<AdItem> getAdItems() {
        return ad_items;
    }

    public static class AdItem implements Serializable {
        private long id;
        private int type;
        private String link_url;
        private String picture_url;
        /**
         * The item's own duration; a video item also carries a separate duration inside its video
         * object.
         */
        private long duration;
        /**
         * Used by video items (type 1), whose address is reached as video.versions.url rather than
         * through picture_url.
         */
        private VideoAdItem video;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getPicture_url() {
            return picture_url;
        }

        public long getDuration() {
            return duration;
        }

        public VideoAdItem getVideoAdItem() {
            return video;
        }
    }

    public static class VideoAdItem implements Serializable {
        private long duration;
        private Versions versions;

        public long getDuration() {
            return duration;
        }

        public Versions getVersions() {
            return versions;
        }
    }

    public static class Versions implements Serializable {
        /**
         * The video file's address; it is the only value this level holds.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
