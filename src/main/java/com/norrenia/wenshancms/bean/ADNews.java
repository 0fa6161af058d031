/*
 * News entry for an advertisement, built on NewsData. The ad image becomes the only thumbnail, the
 * ad link serves as the web URL, and the item always reports the NEWS_AD show style.
 */
package com.norrenia.wenshancms.bean;

import android.text.TextUtils;

import com.norrenia.wenshancms.util.UtilHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ADNews extends NewsData {

    private String ADImage;
    private String ADLink;


    /**
     * super(json) runs first, so NewsData fields are filled before the ad-specific fields are
     * read. A null json skips only the ad fields here.
     */
    public ADNews(JSONObject json) {
        super(json);
        if (json != null) {
            ADImage = UtilHelp.getImagePath(json.optString("field_ad_app"));
            ADLink = json.optString("field_ad_link");
        }
    }

    public String getADImage() {
        return ADImage;
    }

    public void setADImage(String ADImage) {
        this.ADImage = ADImage;
    }

    public String getADLink() {
        return ADLink;
    }

    public void setADLink(String ADLink) {
        this.ADLink = ADLink;
    }

    /**
     * Builds a new list on each call. It holds the single ad image, or is empty when ADImage is
     * null or "".
     */
    @Override
    public List<String> getShowThumb() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ADImage)) {
            list.add(ADImage);
        }

        return list;
    }

    @Override
    public NewsShowStyle getShowStyle() {
        return NewsShowStyle.NEWS_AD;
    }

    /**
     * Opening the item leads to the ad link rather than any URL that NewsData holds.
     */
    @Override
    public String getWebUrl() {
        return ADLink;
    }

}
