/*
 * Builds a stored-item entry from one JSON node. The NewsData constructor parses the shared fields
 * first; this class then adds timestamps, video and forum image lists, and a single thumbnail
 * chosen by falling back through four image fields. The chosen thumbnail also becomes the whole
 * news image list, and the IStoreData getters read these fields back.
 */
package com.norrenia.wenshancms.bean;

import android.text.TextUtils;

import com.norrenia.wenshancms.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyStoreData extends NewsData implements IStoreData, Serializable {

    private String newsThumb;

    private long lastCommentTimestamp;

    private long flagNodeTimestamp;

    private long changeTime;

    private List< String > videoAppStringList;
    private List< String > forumImageList;


    public MyStoreData() {
        super();
    }


    /**
     * jsonObj must be non-null, since it is read directly after super(jsonObj).
     */
    public MyStoreData(JSONObject jsonObj) {
        super(jsonObj);

        lastCommentTimestamp = jsonObj.optLong("node_comment_statistics_last_comment_timestamp");

        flagNodeTimestamp = jsonObj.optLong("flagging_node_timestamp");

        changeTime = jsonObj.optLong("node_changed");

        videoAppStringList = StringUtil.toStringList( jsonObj.optString( "field_video_app" ) );

        forumImageList = StringUtil.toStringList( jsonObj.optString( "field_forum_image" ) );

        String imagePath = StringUtil.toImagePath(jsonObj.optString("field_news_thumb"));

        // An empty path or the literal "[]" counts as missing, so the next field is tried in
        // order: field_news_thumb, then field_video_thumb, field_forum_image and
        // field_baoliao_image. If all four are missing, newsThumb keeps the last result.
        if( TextUtils.isEmpty(imagePath) || TextUtils.equals( "[]", imagePath ) ) {

            List< String > imageList = StringUtil.toImageStringList( jsonObj.optString("field_video_thumb") );

            imagePath = StringUtil.getFirstImageFromList( imageList );
        }

        if( TextUtils.isEmpty(imagePath) || TextUtils.equals( "[]", imagePath ) ) {

            List< String > imageList = StringUtil.toImageStringList( jsonObj.optString("field_forum_image") );

            imagePath = StringUtil.getFirstImageFromList( imageList );
        }

        if( TextUtils.isEmpty(imagePath) || TextUtils.equals( "[]", imagePath ) ) {

            List< String > imageList = StringUtil.toImageStringList( jsonObj.optString("field_baoliao_image") );

            imagePath = StringUtil.getFirstImageFromList( imageList );
        }

        newsThumb = imagePath;

        // Replaces the list parsed from field_news_image with this one element, so
        // NewsData.getShowThumb sees size 1 and falls back to the video thumbnails.
        ArrayList< String > imagePathList = new ArrayList<>();

        imagePathList.add( newsThumb );

        setNewsImagePathList( imagePathList );
    }


    @Override
    public long getStoreNid() {
        return this.getNid();
    }


    @Override
    public String getStoreThumbImage() {
        return this.newsThumb;
    }


    @Override
    public String getStoreTitle() {
        return this.getTitle();
    }


    @Override
    public String getStoreType() {
        return this.getType();
    }


    /**
     * 新闻缩略图
     */
    public String getNewsThumb() {
        return newsThumb;
    }
    public void setNewsThumb(String newsThumb) {
        this.newsThumb = newsThumb;
    }
}
