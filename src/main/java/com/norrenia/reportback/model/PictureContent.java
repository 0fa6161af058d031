package com.norrenia.reportback.model;

/**
 * A picture of a contribution's body, as /public/body-components gives it.
 */
public class PictureContent {
    private String url;

    public String getUrl() {
        return url;
    }
}
