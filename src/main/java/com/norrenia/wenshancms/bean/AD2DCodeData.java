/*
 * Value object for a news page item that shows an app QR code image and a WeChat code image, each
 * with a caption, tied to a node id. It is built from a JSON object and plugs into the news
 * comment page list as a fixed TYPE_NEWS_AD_2D_CODE entry, returning itself as its page content.
 */
package com.norrenia.wenshancms.bean;

import com.norrenia.wenshancms.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AD2DCodeData implements Serializable, INewsCommentPageItem<AD2DCodeData> {

    private long nid;
    private String appImage;
    private String appCodeTitle;
    private String WXImage;
    private String WXTitle;


    public AD2DCodeData() {

    }

    /**
     * A null json leaves every field at its default (0 or null). A missing key gives nid 0 and an
     * empty string for the text fields, because optLong and optString fall back to those values.
     */
    public AD2DCodeData(JSONObject json) {
        if (json != null) {
            nid = json.optLong("nid");
            // Both code images pass through StringUtil.toImagePath, while the two captions are
            // stored exactly as received.
            appImage = StringUtil.toImagePath(json.optString("field_news_qrcode"));
            WXImage = StringUtil.toImagePath(json.optString("field_weixin_code"));
            appCodeTitle = json.optString("field_qrcode_intro");
            WXTitle = json.optString("field_weixin_intro");
        }
    }

    public long getNid() {
        return nid;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public String getAppCodeTitle() {
        return appCodeTitle;
    }

    public void setAppCodeTitle(String appCodeTitle) {
        this.appCodeTitle = appCodeTitle;
    }

    public String getWXImage() {
        return WXImage;
    }

    public void setWXImage(String WXImage) {
        this.WXImage = WXImage;
    }

    public String getWXTitle() {
        return WXTitle;
    }

    public void setWXTitle(String WXTitle) {
        this.WXTitle = WXTitle;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.TYPE_NEWS_AD_2D_CODE;
    }

    /**
     * The item is its own content, so this returns this rather than a separate object.
     */
    @Override
    public AD2DCodeData getPageContentData() {
        return this;
    }

    /**
     * Content is fixed to this instance, so the argument is ignored.
     */
    @Override
    public void setPageContentData(AD2DCodeData data) {
        // do nothing
    }

    @Override
    public boolean isVideoPlayed() {
        return false;
    }

    /**
     * This item has no video, so no played state is kept and isVideoPlayed stays false.
     */
    @Override
    public void setVideoPlayed(boolean isPlay) {
        // do nothing
    }

}
