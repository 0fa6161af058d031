/*
 * Live broadcast entry parsed from a JSON node and shown through ILiveData. Title, thumbnail and
 * web link are stored as received. The live type text is the field_newslive_true value, and the
 * participant text combines the total view counter with a fixed Chinese suffix.
 */
package com.norrenia.wenshancms.bean;

import org.json.JSONObject;

public class LiveData implements ILiveData {

    private String title;
    private String type;
    private long nid;
    /**
     * Taken from field_column_url and exposed only through getServiceApi.
     */
    private String serviceApi;
    private String thumbPath;
    private String liveWebUrl;
    private String liveFileUrl;
    private String liveStateText;
    private long totalCount;


    public LiveData() {

    }

    /**
     * A null json leaves all fields at their defaults. The string keys fall back to "", and
     * totalCount falls back to 0.
     */
    public LiveData(JSONObject json) {
        if (json != null) {
            title = json.optString("node_title");
            type = json.optString("node_type");
            // nid arrives as a string. "123" parses to 123, while "" or a non-numeric value throws
            // NumberFormatException, which is caught here and leaves nid at 0.
            String nidStr = json.optString("nid");
            try {
                nid = Long.valueOf(nidStr);
            } catch (Exception e) {
                e.printStackTrace();
                nid = 0;
            }
            serviceApi = json.optString("field_column_url");
            thumbPath = json.optString("field_newslive_thumb");
            liveWebUrl = json.optString("field_newslive_link");
            liveFileUrl = json.optString("field_newslive_fileurl");
            liveStateText = json.optString("field_newslive_true");
            totalCount = json.optLong("node_counter_totalcount");
        }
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

    public long getNid() {
        return nid;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public String getServiceApi() {
        return serviceApi;
    }

    public void setServiceApi(String serviceApi) {
        this.serviceApi = serviceApi;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getLiveWebUrl() {
        return liveWebUrl;
    }

    public void setLiveWebUrl(String liveWebUrl) {
        this.liveWebUrl = liveWebUrl;
    }

    public String getLiveFileUrl() {
        return liveFileUrl;
    }

    public void setLiveFileUrl(String liveFileUrl) {
        this.liveFileUrl = liveFileUrl;
    }

    public String getLiveStateText() {
        return liveStateText;
    }

    public void setLiveStateText(String liveStateText) {
        this.liveStateText = liveStateText;
    }

    @Override
    public long getLiveNid() {
        return nid;
    }

    /**
     * Returns the thumbnail exactly as it came from JSON, with no path rewriting.
     */
    @Override
    public String getLiveImageUrl() {
        return getThumbPath();
    }

    @Override
    public String getLiveTitle() {
        return getTitle();
    }

    /**
     * The type text is the live state field, not the node type.
     */
    @Override
    public String getLiveTypeText() {
        return getLiveStateText();
    }

    /**
     * Appends the suffix to the counter, so a totalCount of 25 gives "25人参与" and a missing counter
     * gives "0人参与".
     */
    @Override
    public String getLivePersonNumText() {
        return totalCount + "人参与";
    }

    @Override
    public String getLiveWebLink() {
        return liveWebUrl;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}
