/*
 * Video header row on the news comment page. It wraps a LiveDetailsData, reports TYPE_NEWS_VIDEO,
 * and keeps a mutable played flag, unlike the ad rows whose setters do nothing.
 */
package com.norrenia.wenshancms.bean;

public class LiveVideoHeader implements INewsCommentPageItem<LiveDetailsData> {

    private LiveDetailsData data;
    /**
     * Starts false and changes only through setVideoPlayed.
     */
    private boolean isPlayed;

    /**
     * Leaves data null until setPageContentData supplies it.
     */
    public LiveVideoHeader() {

    }

    public LiveVideoHeader(LiveDetailsData data) {
        this.data = data;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.TYPE_NEWS_VIDEO;
    }

    @Override
    public LiveDetailsData getPageContentData() {
        return data;
    }

    @Override
    public void setPageContentData(LiveDetailsData data) {
        this.data = data;
    }

    @Override
    public boolean isVideoPlayed() {
        return isPlayed;
    }

    @Override
    public void setVideoPlayed(boolean isPlay) {
        isPlayed = isPlay;
    }
}
