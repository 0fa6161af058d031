package com.norrenia.videoijkplayer.media;

/**
 * An ad's media: the image or video to show and the page that a tap on it opens.
 */
public class MediaItem {
    /**
     * Either an image or a video URL; nothing here says which.
     */
    private final String url;
    private final String linkUrl;

    public MediaItem(String url, String linkUrl) {
        this.url = url;
        this.linkUrl = linkUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
