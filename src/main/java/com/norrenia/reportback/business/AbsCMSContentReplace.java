package com.norrenia.reportback.business;

/**
 * What a CMS body's media placeholders stand for: the HTML of a video, the address of an audio
 * clip or a picture (empty or null when unknown).
 */
public abstract class AbsCMSContentReplace {

    /**
     * width and height are the placeholder's numbers, as given.
     */
    public abstract String replaceVideo(long id, int width, int height);

    public abstract String getAudioPath(long id);

    public abstract String getPicturePath(long id);
}
