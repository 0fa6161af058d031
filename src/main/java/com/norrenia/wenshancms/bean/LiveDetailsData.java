/*
 * Details for a live node, built on NodeDetailsData and also usable as IVideoData. The player gets
 * liveUrl and liveThumbUrl, is told the data is live and is not restarted on error, and the node
 * description and thumbnail are redirected to the live fields.
 */
package com.norrenia.wenshancms.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveDetailsData extends NodeDetailsData implements Serializable, IVideoData {

    private String liveUrl;
    private String liveThumbUrl;
    private String liveWebLink;

    public LiveDetailsData() {

    }

    /**
     * Only NodeDetailsData parses json here. The three live fields stay null until their setters
     * are called.
     */
    public LiveDetailsData(JSONObject json) {
        super(json);
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getLiveThumbUrl() {
        return liveThumbUrl;
    }

    public void setLiveThumbUrl(String liveThumbUrl) {
        this.liveThumbUrl = liveThumbUrl;
    }

    public String getLiveWebLink() {
        return liveWebLink;
    }

    public void setLiveWebLink(String liveWebLink) {
        this.liveWebLink = liveWebLink;
    }

    @Override
    public String getVideoUrl() {
        return liveUrl;
    }

    @Override
    public String getVideoThumb() {
        return liveThumbUrl;
    }

    /**
     * A live stream has no intro, so this returns null rather than an empty string.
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
        return true;
    }

    @Override
    public boolean isRestartOnError() {
        return false;
    }

    /**
     * Description is blanked to "" for live nodes, whatever the parent class holds.
     */
    @Override
    public String getNodeDescribe() {
        return "";
    }

    /**
     * Node thumbnail is the live thumbnail, so it is null until setLiveThumbUrl is called.
     */
    @Override
    public String getNodeThumb() {
        return getVideoThumb();
    }

}
