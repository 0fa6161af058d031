/*
 * Wraps a whole list of TV data as one page item of the video-list view type, so the list fills a
 * single row.
 */
package com.norrenia.wenshancms.bean;

import java.util.List;

public class TVVideoListItem implements INewsCommentPageItem<List<ITVData>>{
    
    private List<ITVData> list;
    
    public TVVideoListItem(List<ITVData> list){
        this.list = list;
    }
    

    @Override
    public ViewType getViewType() {
        return ViewType.TYPE_NEWS_VIDEO_LIST;
    }

    @Override
    public List<ITVData> getPageContentData() {
        return list;
    }

    @Override
    public void setPageContentData(List<ITVData> data) {
        this.list = data;
    }


    @Override
    public boolean isVideoPlayed() {
        return false;
    }


    /**
     * Played state is fixed: isVideoPlayed always returns false and this setter ignores its
     * argument.
     */
    @Override
    public void setVideoPlayed(boolean isPlay) {
        //无用
    }
}
