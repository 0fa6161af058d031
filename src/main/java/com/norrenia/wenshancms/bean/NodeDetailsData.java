/*
 * Holds a node's basic fields parsed from the server's JSON, with setters that let a caller fill
 * in or override them; getNodeThumb and getNodeDescribe return empty strings here.
 */
package com.norrenia.wenshancms.bean;

import com.norrenia.wenshancms.util.StringUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A node of the server (services/node/{nid}.json): its id, title, type, last change, number of
 * comments and of views.
 */
public class NodeDetailsData implements Serializable {
    private long nid;
    private String title;
    private String type;
    private long changedTime;
    private int comment;
    /**
     * Never read from the JSON; it changes only through setTotalCount.
     */
    private long totalCount;

    public NodeDetailsData() {
    }

    public NodeDetailsData(JSONObject json) {
        setNodeData(json);
    }

    /** Reads the node's fields; a node never changed since it was made has no "changed". */
    public void setNodeData(JSONObject json) {
        // A null json leaves every field as it was.
        if (json != null) {
            nid = StringUtil.toLong(json.optString("nid"));
            title = json.optString("title");
            type = json.optString("type");
            // When "changed" is absent, the "created" value is read instead. Either string goes
            // through StringUtil.toLong.
            changedTime = StringUtil.toLong(json.optString("changed", json.optString("created")));
            comment = StringUtil.toInt(json.optString("comment_count"));
        }
    }

    public long getNid() {
        return nid;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Seconds. */
    public long getChangedTime() {
        return changedTime;
    }

    public int getComment() {
        return comment;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public String getNodeThumb() {
        return "";
    }

    public String getNodeDescribe() {
        return "";
    }
}
