/*
 * Value object for an advertisement item on the news comment page, holding a title, node id, image
 * path and list of ad links. It is parsed from a JSON node and reports TYPE_NEWS_AD as its fixed
 * view type.
 */
package com.norrenia.wenshancms.bean;

import com.norrenia.wenshancms.util.StringUtil;
import com.norrenia.wenshancms.util.UtilHelp;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ADData implements Serializable, INewsCommentPageItem<ADData> {

    private String title;
    private long nid;
    private String ADImagePtah;
    private List<String> ADLinkList;
    /**
     * No constructor sets this value, so it is only filled through setADGetAPI.
     */
    private String ADGetAPI;


    public ADData() {

    }

    /**
     * json must be non-null, because it is read without a check. Missing keys give empty strings,
     * which then pass through the helper conversions.
     */
    public ADData(JSONObject json) {
        title = json.optString("node_title");
        // nid arrives as a string and StringUtil.toInt converts it. The int result is widened to
        // the long field.
        nid = StringUtil.toInt(json.optString("nid"));
        ADImagePtah = UtilHelp.getImagePath(json.optString("field_ad_app"));
        // The raw field_ad_link string is split into a list by StringUtil.toStringList.
        ADLinkList = StringUtil.toStringList(json.optString("field_ad_link"));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getNid() {
        return nid;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public String getADImagePtah() {
        return ADImagePtah;
    }

    public void setADImagePtah(String ADImagePtah) {
        this.ADImagePtah = ADImagePtah;
    }

    public List<String> getADLinkList() {
        return ADLinkList;
    }

    public void setADLinkList(List<String> ADLinkList) {
        this.ADLinkList = ADLinkList;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.TYPE_NEWS_AD;
    }

    @Override
    public ADData getPageContentData() {
        return this;
    }

    /**
     * Content is always this instance, so the argument is ignored.
     */
    @Override
    public void setPageContentData(ADData data) {
        // do nothing
    }

    @Override
    public boolean isVideoPlayed() {
        return false;
    }

    @Override
    public void setVideoPlayed(boolean isPlay) {
        // do nothing
    }

    public String getADGetAPI() {
        return ADGetAPI;
    }

    public void setADGetAPI(String ADGetAPI) {
        this.ADGetAPI = ADGetAPI;
    }

}
