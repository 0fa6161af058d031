/*
 * Video row of the detail page, fixed to TYPE_NEWS_VIDEO. It holds replaceable IVideoData and a
 * played flag that starts false and changes only through setVideoPlayed.
 */
package com.norrenia.wenshancms.bean;

public class NewsDetailVideoHeader implements INewsCommentPageItem< IVideoData > {

    private IVideoData videoData;

    private boolean isPlayed;


    /**
     * videoData is stored as given, null included.
     */
    public NewsDetailVideoHeader( IVideoData videoData ) {
        this.videoData = videoData;
    }


    @Override
    public ViewType getViewType() {
        return ViewType.TYPE_NEWS_VIDEO;
    }

    @Override
    public IVideoData getPageContentData() {
        return videoData;
    }

    @Override
    public void setPageContentData( IVideoData data ) {
        videoData = data;
    }

    @Override
    public boolean isVideoPlayed() {
        return isPlayed;
    }

    @Override
    public void setVideoPlayed( boolean isPlay ) {
        isPlayed = isPlay;
    }
}
