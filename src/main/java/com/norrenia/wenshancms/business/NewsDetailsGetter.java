/*
 * Fetches services/node/{nid}.json for the nid given at construction and builds a NewsDetailsData
 * from it. First come the node's base fields, then the body, video, intro, thumbnail and
 * disclosure images, read from Drupal field arrays through items, firstValue and files. A missing
 * field reads as empty.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.bean.NewsDetailsData;
import com.norrenia.wenshancms.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one article: its node, with the html body, the video and its thumbnail, the
 * intro and the images of a disclosure.
 */
public class NewsDetailsGetter extends BaseHttpGetter implements IGetNewsDetail {
    /**
     * Fixed at construction, so one getter serves one article.
     */
    private long nid;

    public NewsDetailsGetter(Context context, long nid) {
        super(context);
        this.nid = nid;
    }

    @Override
    public void getNewsDetail(DataRequest.DataCallback<NewsDetailsData> callback) {
        // No token is set on this request.
        String url = App.getInstance().getServiceAPI().makeUrl("services/node/" + nid + ".json");
        new DataRequest<NewsDetailsData>(context) {
            @Override
            public NewsDetailsData jsonToBean(JSONObject json) {
                if (json == null) {
                    return null;
                }
                NewsDetailsData data = new NewsDetailsData();
                data.setNodeData(json);
                data.setHtmlContent(firstValue(json, "body", "value"));
                data.setVideoUrl(firstValue(json, "field_video_app", "value"));
                String intro = firstValue(json, "field_video_intro", "value");
                // The video intro is used when present; an empty one falls back to the body's
                // summary.
                data.setNewsSimpleIntroduce(intro.isEmpty() ? firstValue(json, "body", "summary") : intro);
                // Video thumbnails come first. News thumbnails are used only when the node has
                // none.
                List<String> thumbs = files(json, "field_video_thumb");
                if (thumbs.isEmpty()) {
                    thumbs = files(json, "field_news_thumb");
                }
                data.setVideoThumb(StringUtil.getFirstImageFromList(thumbs));
                data.setBaoLiaoImageList(files(json, "field_baoliao_image"));
                return data;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).build(), false).setCallback(callback);
    }

    /** The named value of a Drupal field's first item ({"und":[{name: value}]}), or "". */
    private static String firstValue(JSONObject json, String field, String name) {
        // optJSONObject(0) on an empty array gives null, so a field with no items gives "".
        JSONObject item = items(json, field).optJSONObject(0);
        return item == null ? "" : item.optString(name);
    }

    /** The urls of a file field's items, each stored under its uri or its file name. */
    private static List<String> files(JSONObject json, String field) {
        List<String> urls = new ArrayList<>();
        JSONArray items = items(json, field);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String uri = item.optString("uri", "public://" + item.optString("filename"));
            urls.add(StringUtil.toUploadImageFilePath(uri));
        }
        return urls;
    }

    private static JSONArray items(JSONObject json, String field) {
        // Items sit under the language key "und". Any missing level gives an empty array, so
        // callers can loop without null checks.
        JSONObject value = json.optJSONObject(field);
        JSONArray items = value == null ? null : value.optJSONArray("und");
        return items == null ? new JSONArray() : items;
    }
}
