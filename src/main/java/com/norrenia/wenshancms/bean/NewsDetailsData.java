/*
 * Holds a news detail node on top of NodeDetailsData: HTML body, external link, short
 * introduction, video address and thumbnail, and a second image list. It also implements
 * IVideoData, so a detail object can be passed wherever IVideoData is expected.
 */
package com.norrenia.wenshancms.bean;

import java.io.Serializable;
import java.util.List;

public class NewsDetailsData extends NodeDetailsData implements Serializable, IVideoData {

    private String httpWebUrl;
    private String newsSimpleIntroduce;
    private String videoUrl;
    private String htmlContent;
    private String videoThumb;
    private List<String> baoLiaoImageList;


    public String getHtmlContent() {
        return htmlContent;
    }
    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String getVideoThumb() {
        return videoThumb;
    }

    /**
     * The video interface gets a fixed profile here: no intro, no back view, not live and no
     * restart on error.
     */
    @Override
    public String getVideoIntro() {
        return null;
    }

    @Override
    public boolean isVisibleBackView() {
        return false;
    }

    @Override
    public boolean isLiveData() {
        return false;
    }

    @Override
    public boolean isRestartOnError() {
        return false;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    /**
     * 外链URL
     */
    public String getHttpWebUrl() {
        return httpWebUrl;
    }
    public void setHttpWebUrl(String httpWebUrl) {
        this.httpWebUrl = httpWebUrl;
    }

    /**
     * 新闻简介
     */
    public String getNewsSimpleIntroduce() {
        return newsSimpleIntroduce;
    }
    public void setNewsSimpleIntroduce(String newsSimpleIntroduce) {
        this.newsSimpleIntroduce = newsSimpleIntroduce;
    }

    /**
     * 观看数
     */
    public long  getSeeNum() {
        // Reads the view count from the superclass total count, the same value setSeeNum writes.
        return  super.getTotalCount();
    }
    public void  setSeeNum(long seenum) {
        super.setTotalCount(seenum);
    }

    @Override
    public String getNodeDescribe() {

        // The node description is the short introduction, and the node thumbnail below is the
        // video thumbnail.
        return this.newsSimpleIntroduce;
    }


    @Override
    public String getNodeThumb() {

        return getVideoThumb();
    }

    public List<String> getBaoLiaoImageList() {
        return baoLiaoImageList;
    }

    public void setBaoLiaoImageList(List<String> baoLiaoImageList) {
        this.baoLiaoImageList = baoLiaoImageList;
    }
}
