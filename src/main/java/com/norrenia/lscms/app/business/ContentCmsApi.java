package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.AdsEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;
import com.norrenia.lscms.app.model.LiveInfo;
import com.norrenia.lscms.app.model.RequestAdWareStyle;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content server's content, ads and live shows. Every call except the click report blocks
 * (run it off the main thread) and answers null when the item can't be had.
 */
public class ContentCmsApi {
    /** Ads placed between the rows of a column's list. */
    private static final String STYLE_LIST = "STYLE_LIST";
    private final Gson gson = new Gson();
    private Context context;

    public ContentCmsApi(Context context) {
        this.context = context;
    }

    /** The mode a content type opens in: 3 a live show, 7 a web page, 11 another content item. */
    public int getModeType(String type, int defaultMode) {
        if ("show".equals(type)) {
            return 3;
        } else if ("link".equals(type)) {
            return 7;
        } else if ("reference".equals(type)) {
            return 11;
        }
        return defaultMode;
    }

    public AdsEntry getCommonAdsEntry(RequestAdWareStyle style, long id) {
        return firstAd(style, id);
    }

    public AdsEntry getVideoHeaderAdsEntry(RequestAdWareStyle style, long id) {
        return firstAd(style, id);
    }

    private AdsEntry firstAd(RequestAdWareStyle style, long id) {
        JSONArray ads = getAds(style.name(), id);
        return ads == null || ads.length() == 0 ? null : gson.fromJson(ads.optJSONObject(0).toString(), AdsEntry.class);
    }

    /** The list ads of a column whose row is in [rowStart, rowEnd), by row. */
    public Map<Integer, AdsEntry> getListAdsEntry(long columnId, int rowStart, int rowEnd) {
        Map<Integer, AdsEntry> map = new LinkedHashMap<>();
        JSONArray ads = getAds(STYLE_LIST, columnId);
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            int row = ad.optInt("row");
            if (row >= rowStart && row < rowEnd) {
                map.put(row, gson.fromJson(ad.toString(), AdsEntry.class));
            }
        }
        return map;
    }

    private JSONArray getAds(String style, long id) {
        try {
            return new JSONArray(get(cmsUrl() + "/public/ads?style=" + style + "&id=" + id));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reports a click on an ad (style: 4 list, 8 live pre-roll, 9 pause, 10 corner). */
    public void onADClickNetRequest(long configId, long contentId, int style) {
        try {
            JSONObject body = new JSONObject().put("content_id", contentId).put("style", style);
            HttpUtil.doPost(cmsUrl() + "/public/ads/" + configId + "/clicks", new HttpParameters(body),
                    App.getInstance().getCurrentToken(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A content item's detail. */
    public ContentCmsInfoEntry getEnteyFromJson(long id) {
        return getBean(cmsUrl() + "/public/contents/" + id, ContentCmsInfoEntry.class);
    }

    public ContentCmsInfoEntry getContentCmsInfo(long id) {
        return getEnteyFromJson(id);
    }

    public LiveInfo getLiveInfoStatus(long showId) {
        return getBean(App.getInstance().getmSession().getLiveServerUrl() + "/public/shows/" + showId, LiveInfo.class);
    }

    public ContentCmsInfoEntry.VideosBean getWebVideoBeanById(long videoId) {
        return getBean(cmsUrl() + "/public/videos/" + videoId, ContentCmsInfoEntry.VideosBean.class);
    }

    /** The first page of a column's contents. */
    public List<ContentCmsEntry> getSyniColumnList(long columnId) {
        try {
            JSONObject result = new JSONObject(get(cmsUrl() + "/public/columns/" + columnId + "/contents?page=1&size=20"));
            return toContents(result.optJSONArray("data"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Content items of a list answer, each with its mode. */
    public List<ContentCmsEntry> toContents(JSONArray data) {
        List<ContentCmsEntry> list = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            ContentCmsEntry entry = gson.fromJson(data.optJSONObject(i).toString(), ContentCmsEntry.class);
            entry.setModeType(getModeType(entry.getType(), 0));
            list.add(entry);
        }
        return list;
    }

    private <T> T getBean(String url, Class<T> type) {
        try {
            return gson.fromJson(get(url), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String get(String url) throws ApiException {
        return HttpUtil.request(DataReuqestType.GET, url, null, App.getInstance().getCurrentToken());
    }

    private static String cmsUrl() {
        return App.getInstance().getmSession().getContentcmsServerUrl();
    }
}
