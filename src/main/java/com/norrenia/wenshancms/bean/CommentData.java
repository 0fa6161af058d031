/*
 * One comment parsed from a JSON row, exposed through three views. ICommentReplyData gives sender,
 * recipient and reply text, IMyComment gives the fields for a "my comments" list, and plain
 * getters cover the rest. Replies are kept as a lazily created child list, and parentUserName is
 * filled only by a setter, since the JSON constructor never reads it. The user picture URI is
 * rewritten by a private helper against the app base URL. The news thumbnail goes through
 * StringUtil instead.
 */
package com.norrenia.wenshancms.bean;

import android.text.TextUtils;

import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class CommentData implements Serializable, ICommentReplyData, IMyComment {

    private long cid;
    private long pid;
    private long nid;
    private long userId;
    private String hostName;
    private String subject;
    private long createdTime;
    private String username;
    private String userLogo;
    private String commentContent;
    private String newsTitle;
    private String newsType;
    private String newsThumb;
    private long userLogoId;
    /**
     * Not read from JSON. It stays null unless a caller sets it, and getSendToName returns it.
     */
    private String parentUserName;
    /**
     * Created on first getChildCommentData call rather than in the constructors.
     */
    private ArrayList<CommentData> childCommentData;
    private int zanNum;


    public CommentData() {

    }

    /**
     * A null json leaves all fields at their defaults. Missing numeric keys give 0, and missing
     * strings give "".
     */
    public CommentData(JSONObject json) {
        if (json != null) {
            cid = json.optLong("cid");
            pid = json.optLong("pid");
            nid = json.optLong("nid");
            userId = json.optLong("uid");
            createdTime = json.optLong("created");
            hostName = json.optString("hostname");
            subject = json.optString("subject");
            username = json.optString("name");
            userLogoId = json.optLong("picture");
            // The avatar uses the local toImagePath below, while newsThumb on a later line uses
            // StringUtil.toImagePath.
            userLogo = toImagePath(json.optString("user_picture_uri"));
            commentContent = json.optString("comment_body");
            newsTitle = json.optString("node_title");
            newsType = json.optString("node_type");
            zanNum = json.optInt("votingapi_vote_comment_value");
            newsThumb = StringUtil.toImagePath(json.optString("field_news_thumb"));
        }
    }

    private String toImagePath(String imagePath) {
        String imageUrl;
        if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("public://")) {
            String mthumb = App.getInstance().getBaseUrl() + "/sites/default/files/";
            String url = imagePath;
            url = url.replace("//", "/");
            int index = url.indexOf("/");
            String name = url.substring(index + 1, url.length());
            imageUrl = mthumb + name;
        } else {
            imageUrl = imagePath;
        }
        return imageUrl;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getNid() {
        return nid;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    /**
     * Same value as getUserLogo, so the "my comments" view shows the rewritten avatar URL.
     */
    @Override
    public String getShowUserLogo() {
        return userLogo;
    }

    @Override
    public String getShowUserName() {
        return username;
    }

    @Override
    public String getCommentContent() {
        return commentContent;
    }

    /**
     * Formatting of the created timestamp is left entirely to StringUtil.toTimeYearDayHour.
     */
    @Override
    public String getCommentTimeText() {
        return StringUtil.toTimeYearDayHour(createdTime);
    }

    @Override
    public long getCommnetNewsNid() {
        return nid;
    }

    @Override
    public String getCommentNewsThumb() {
        return newsThumb;
    }

    @Override
    public String getCommentNewsTitle() {
        return newsTitle;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsThumb() {
        return newsThumb;
    }

    public void setNewsThumb(String newsThumb) {
        this.newsThumb = newsThumb;
    }

    public long getUserLogoId() {
        return userLogoId;
    }

    public void setUserLogoId(long userLogoId) {
        this.userLogoId = userLogoId;
    }

    /**
     * Sender is the comment author. The recipient comes from parentUserName, which the JSON
     * constructor never sets.
     */
    @Override
    public String getSenderName() {
        return username;
    }

    @Override
    public String getSendToName() {
        return parentUserName;
    }

    @Override
    public CharSequence getReplyContent() {
        return commentContent;
    }

    public String getParentUserName() {
        return parentUserName;
    }

    public void setParentUserName(String parentUserName) {
        this.parentUserName = parentUserName;
    }

    /**
     * Never returns null. The first call creates and stores an empty list, so items added to the
     * returned list stay on this comment.
     */
    public ArrayList<CommentData> getChildCommentData() {
        if (childCommentData == null) {
            childCommentData = new ArrayList<>();
        }
        return childCommentData;
    }

    /**
     * Passing null here is allowed. The next getChildCommentData call then creates a fresh empty
     * list.
     */
    public void setChildCommentData(ArrayList<CommentData> childCommentData) {
        this.childCommentData = childCommentData;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

}
