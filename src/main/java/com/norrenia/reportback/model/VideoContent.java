package com.norrenia.reportback.model;

import java.util.List;

/**
 * A video of a contribution's body, as /public/body-components gives it: its cover and its
 * versions (the first is played).
 */
public class VideoContent {
    private String cover_url;
    private List<Version> versions;

    public String getCover_url() {
        return cover_url;
    }

    public List<Version> getVersions() {
        return versions;
    }

    public static class Version {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
