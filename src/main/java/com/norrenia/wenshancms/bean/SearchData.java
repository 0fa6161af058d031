/*
 * Holds one search result parsed from JSON and presents it through INewsData so it can share news
 * list rows. It reads fixed keys for id, type, link, date, title, a nested thumbnail object and a
 * visit count. It always reports the normal single-image style with at most one thumbnail. Video
 * results are detected by the type string, which also sets the label text.
 */
package com.norrenia.wenshancms.bean;

import android.text.TextUtils;

import com.norrenia.wenshancms.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchData implements Serializable, INewsData {

    private long nid;
    private String type;
    private long dateTime;
    private String webLink;
    private String title;
    private int totalCount;
    private String newsThumb;

    public SearchData() {
    }

    public SearchData(JSONObject jsonObj) {

        if (jsonObj != null) {

            // The id is read directly as a number from "node"; optLong gives 0 when the key is
            // absent.
            this.nid = jsonObj.optLong("node");
            this.type = jsonObj.optString("type");
            this.webLink = jsonObj.optString("link");
            this.dateTime = jsonObj.optLong("date");
            this.title = jsonObj.optString("title");

            // The thumbnail comes from the "uri" of a nested object, converted by
            // toUploadImageFilePath; when the object is absent, newsThumb stays null.
            JSONObject fieldNewsThumbObject = jsonObj.optJSONObject("field_news_thumb");
            if (fieldNewsThumbObject != null) {
                this.newsThumb = StringUtil.toUploadImageFilePath( fieldNewsThumbObject.optString("uri") );
            }

            // optInt gives 0 when the count is absent; no fallback key is tried here.
            this.totalCount = jsonObj.optInt("node_counter_totalcount");
        }
    }

    public long getNid() {
        return nid;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewsThumb() {
        return newsThumb;
    }

    public void setNewsThumb(String newsThumb) {
        this.newsThumb = newsThumb;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    @Override
    public long getNewsId() {
        return nid;
    }


    @Override
    public NewsShowStyle getShowStyle() {
        // Fixed to the normal style, since getShowThumb yields at most one image.
        return NewsShowStyle.NEWS_NORMAL;
    }


    @Override
    public List< String > getShowThumb() {

        // Builds a fresh list on each call: empty when newsThumb is empty or null, otherwise one
        // element, so callers may modify it without touching this object.
        ArrayList<String> strings = new ArrayList<>();
        if (!TextUtils.isEmpty(newsThumb)) {
            strings.add( newsThumb );
        }
        return strings;
    }


    @Override
    public String getShowTitle() {
        return title;
    }


    @Override
    public String getShowTypeText() {
        // A video type gives the label "视频"; any other or null type gives "新闻".
        return TextUtils.equals( "video", getType() ) ? "视频" : "新闻";
    }


    @Override
    public CharSequence getShowAllVisitorText() {
        return totalCount + "浏览";
    }


    @Override
    public int getCommentNum() {
        return totalCount;
    }


    @Override
    public String getNewsType() {
        return type;
    }


    @Override
    public boolean isTopNews() {
        return false;
    }


    @Override
    public boolean isVideoNews() {
        return TextUtils.equals( "video",type );
    }


    @Override
    public String getWebUrl() {
        return null;
    }


    @Override
    public long getNewsSeeNum() {
        return totalCount;
    }


    @Override
    public boolean isHideComment() {
        return false;
    }
}
