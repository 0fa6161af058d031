/*
 * Header row of the news detail page wrapping one NewsDetailsData. Unlike the comment rows, its
 * view type comes from the caller, and it keeps a mutable video-played flag.
 */
package com.norrenia.wenshancms.bean;

public class NewsDetailHeaderData implements INewsCommentPageItem< NewsDetailsData > {

    private NewsDetailsData detailsData;
    private ViewType viewType;
    private boolean isVideoPlayed;

    /**
     * Leaves viewType and detailsData null until setViewType and setDetailsData or
     * setPageContentData are called.
     */
    public NewsDetailHeaderData() {
    }


    public NewsDetailHeaderData(ViewType viewType, NewsDetailsData detailsData) {
        this.viewType = viewType;
        this.detailsData = detailsData;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public NewsDetailsData getDetailsData() {
        return detailsData;
    }

    public void setDetailsData(NewsDetailsData detailsData) {
        this.detailsData = detailsData;
    }

    @Override
    public ViewType getViewType() {
        return viewType;
    }

    @Override
    public NewsDetailsData getPageContentData() {
        return this.detailsData;
    }

    @Override
    public void setPageContentData( NewsDetailsData data ) {

        // Same field as setDetailsData, so either setter replaces the wrapped details.
        this.detailsData = data;
    }

    @Override
    public boolean isVideoPlayed() {
        return isVideoPlayed;
    }

    @Override
    public void setVideoPlayed( boolean isPlay ) {
        this.isVideoPlayed = isPlay;
    }
}
