/*
 * Parses one news node from JSON into list fields and exposes them through INewsData for display.
 * The constructor turns numeric strings into numbers, gathers video thumbnails from three fields
 * into one list, and falls back to a second visit count. getShowThumb and getShowStyle then pick
 * which image list to show and whether the row uses the three-image layout. Subclasses reuse the
 * constructor and may replace the image lists afterwards.
 */
package com.norrenia.wenshancms.bean;

import android.text.TextUtils;

import com.norrenia.wenshancms.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsData implements Serializable, INewsData {

    private String title;
    private String type;
    private String favorited;
    private String newsCategory;
    private String webLinkUrl;//网页外链URL

    private long nid;
    private long createTime;
    private int totalCount;
    private int commentCount;

    private int newsThumbMulti;

    /**
     * Never read from JSON; only setTopNews changes it.
     */
    private boolean isTopNews;

    private ArrayList< String >newsImagePathList;//新闻图文 多图
    private ArrayList< String >videoThumbPathList;//视频缩略图

    public NewsData() {
    }

    /**
     * A null object leaves every field at its default. Keys are read with opt methods, so an
     * absent key gives an empty string or zero instead of throwing.
     */
    public NewsData(JSONObject jsonObj) {

        if (jsonObj != null) {

            String nid = jsonObj.optString("nid");

            // nid arrives as a string and is converted by StringUtil.toLong.
            this.nid = StringUtil.toLong(nid);

            this.title = jsonObj.optString("node_title");
            this.createTime = StringUtil.toLong(jsonObj.optString("node_created"));
            this.totalCount = StringUtil.toInt(jsonObj.optString("totalcount"));
            this.commentCount = StringUtil.toInt(jsonObj.optString("node_comment_statistics_comment_count"));
            this.type = jsonObj.optString("node_type");
            this.favorited = jsonObj.optString("favorited");
            this.webLinkUrl = jsonObj.optString("ext_link");

            // Either list may come back null from toImageStringList; the null checks below handle
            // that case before anything is appended.
            videoThumbPathList = StringUtil.toImageStringList(jsonObj.optString("field_news_video_thumb_app"));
            newsImagePathList = StringUtil.toImageStringList(jsonObj.optString("field_news_image"));

            newsThumbMulti = StringUtil.toInt(jsonObj.optString("field_news_thumb_multi"));

            newsCategory = StringUtil.toTextString( jsonObj.optString("field_news_category") );

            // The video thumbnail list ends up ordered as field_news_video_thumb_app entries, then
            // field_video_thumb entries, then the slideshow image if present. The list is created
            // only when something must be added to a null one.
            List<String> videoThumb = StringUtil.toImageStringList(jsonObj.optString("field_video_thumb"));
            if (videoThumb != null && !videoThumb.isEmpty()) {
                if( videoThumbPathList == null ) {
                    videoThumbPathList = new ArrayList<>();
                }
                videoThumbPathList.addAll(videoThumb);
            }

            String appSlideShowImage;
            appSlideShowImage = StringUtil.toImagePath(jsonObj.optString("field_new_app_slideshow"));
            if (!TextUtils.isEmpty(appSlideShowImage)) {
                if( videoThumbPathList == null ) {
                    videoThumbPathList = new ArrayList<>();
                }
                videoThumbPathList.add(appSlideShowImage);
            }

            //totalcount 为0时取 node_counter_totalcount
            if (totalCount == 0) {
                // optInt also gives 0 when this key is absent, so totalCount can still be 0.
                totalCount = jsonObj.optInt("node_counter_totalcount");
            }
        }
    }

    /**
     * 新闻id
     */
    public long getNid() {
        return nid;
    }
    public void setNid(long nid) {
        this.nid = nid;
    }

    /**
     * 新闻名称
     */
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 创建时间
     */
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 访问量
     */
    public int getTotalCount() {
        return totalCount;
    }
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 评论量
     */
    public int getCommentCount() {
        return commentCount;
    }
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * 新闻类型
     */
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 是否收藏
     */
    public String getFavorited() {
        return favorited;
    }
    public void setFavorited(String favorited) {
        this.favorited = favorited;
    }

    /**
     * 得到视频缩略图列表
     */
    public ArrayList<String> getVideoThumbPathList() {
        return videoThumbPathList;
    }
    public void setVideoThumbPathList(ArrayList<String> videoThumbPathList) {
        this.videoThumbPathList = videoThumbPathList;
    }

    /**
     * 得到新闻图文列表
     */
    public ArrayList<String> getNewsImagePathList() {
        return newsImagePathList;
    }
    public void setNewsImagePathList(ArrayList< String > newsImagePathList) {
        this.newsImagePathList = newsImagePathList;
    }

    public int getNewsThumbMulti() {
        return newsThumbMulti;
    }
    public void setNewsThumbMulti(int newsThumbMulti) {
        this.newsThumbMulti = newsThumbMulti;
    }


    @Override
    public long getNewsId() {

        return this.nid;
    }


    /**
     * Uses the three-image layout when newsThumbMulti is exactly 3 or the shown thumbnail list has
     * at least 3 entries. Example: 2 news images and 3 video thumbnails make getShowThumb return
     * the video list, size 3, so the result is NEWS_THREE_IMAGE.
     */
    @Override
    public NewsShowStyle getShowStyle() {

        int newsThumbCount = 0;

        if( getShowThumb() != null ) {
            newsThumbCount = getShowThumb().size();
        }

        if( getNewsThumbMulti() == 3 || newsThumbCount >= 3 ) {
            return NewsShowStyle.NEWS_THREE_IMAGE;
        }

        return NewsShowStyle.NEWS_NORMAL;
    }


    /**
     * Returns the news image list only when it has 3 or more entries; otherwise returns the video
     * thumbnail list, which may be null or empty.
     */
    @Override
    public List<String> getShowThumb() {

        if( newsImagePathList != null && newsImagePathList.size() >= 3 ) {
            return newsImagePathList;
        }
        else {
            return videoThumbPathList;
        }
    }


    @Override
    public String getShowTitle() {
        return this.title;
    }


    @Override
    public String getShowTypeText() {

        // A null or empty category becomes an empty string.
        return TextUtils.isEmpty(newsCategory) ? "" : newsCategory;
    }


    @Override
    public CharSequence getShowAllVisitorText() {

        // Concatenates the count with the suffix; for example, 120 gives "120浏览".
        return totalCount + "浏览";
    }


    @Override
    public int getCommentNum() {
        return this.commentCount;
    }


    @Override
    public String getNewsType() {

        return this.type;
    }


    @Override
    public boolean isTopNews() {


        return this.isTopNews;
    }


    @Override
    public boolean isVideoNews() {

        // Exact, case-sensitive match on the type string; a null type gives false.
        return TextUtils.equals( "video", getType() );
    }


    @Override
    public String getWebUrl() {

        // Only values starting with "http", which includes https, are returned; anything else,
        // including empty or null, gives null.
        if( !TextUtils.isEmpty( webLinkUrl ) && webLinkUrl.startsWith("http") ) {
            return webLinkUrl;
        }

        return null;
    }


    @Override
    public long getNewsSeeNum() {

        return this.totalCount;
    }


    @Override
    public boolean isHideComment() {
        // Comments are never hidden for this type.
        return false;
    }

    public String getNewsCategory() {
        return newsCategory;
    }

    public void setNewsCategory(String newsCategory) {
        this.newsCategory = newsCategory;
    }

    public void setTopNews(boolean topNews) {
        isTopNews = topNews;
    }

    public String getWebLinkUrl() {
        return webLinkUrl;
    }

    public void setWebLinkUrl(String webLinkUrl) {
        this.webLinkUrl = webLinkUrl;
    }
}
