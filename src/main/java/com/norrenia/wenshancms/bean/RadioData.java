/*
 * Represents one radio channel parsed from a JSON node and exposed through IRadioData. The
 * constructor fills only the id, name, intro, audio address and thumbnail; the play status, ad
 * flag and web link come only from their setters. getRadioImage, getRadioName and getRadioStatus
 * read the same fields as getAudioThumb, getName and getAudioPlayStatus.
 */
package com.norrenia.wenshancms.bean;

import com.norrenia.wenshancms.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class RadioData implements IRadioData, Serializable {

    private long nid;
    private String name;
    private String audioUrl;
    private String audioIntro;
    private String audioThumb;
    /**
     * Set only via setAudioPlayStatus; zero until then.
     */
    private int audioPlayStatus;
    private boolean isAd;
    private String webLink;

    public RadioData() {
    }

    /**
     * A null object leaves all fields at their defaults: zero id and status, null strings, false
     * ad flag.
     */
    public RadioData(JSONObject jsonObj) {

        if (jsonObj != null) {

            // The id arrives as a string and is converted by StringUtil.toLong, unlike SearchData,
            // which reads its id with optLong.
            this.nid = StringUtil.toLong(jsonObj.optString("nid"));
            this.name = jsonObj.optString("node_title");

            this.audioIntro = jsonObj.optString("field_live_inrto");
            this.audioUrl = jsonObj.optString("field_live_audio_app");
            // The thumbnail field is passed through StringUtil.toImagePath before it is stored,
            // while the audio address is kept as the raw string.
            this.audioThumb = StringUtil.toImagePath(jsonObj.optString("field_live_thumb"));
        }
    }

    /**
     * 节点id
     */
    public long getNid() {
        return nid;
    }
    public void setNid(long nid) {
        this.nid = nid;
    }

    /**
     * 广播名称
     */
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 电台地址
     */
    public String getAudioUrl() {
        return audioUrl;
    }
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * 电台简介
     */
    public String getAudioIntro() {
        return audioIntro;
    }
    public void setAudioIntro(String audioIntro) {
        this.audioIntro = audioIntro;
    }

    /**
     * 广播节目缩略图地址
     */
    public String getAudioThumb() {
        return audioThumb;
    }
    public void setAudioThumb(String audioThumb) {
        this.audioThumb = audioThumb;
    }


    @Override
    public String getRadioImage() {
        return getAudioThumb();
    }


    @Override
    public String getRadioName() {
        return getName();
    }


    @Override
    public int getRadioStatus() {
        return audioPlayStatus;
    }

    public int getAudioPlayStatus() {
        return audioPlayStatus;
    }

    public void setAudioPlayStatus(int audioPlayStatus) {
        this.audioPlayStatus = audioPlayStatus;
    }

    @Override
    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    @Override
    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }
}
