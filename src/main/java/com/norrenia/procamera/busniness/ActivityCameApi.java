package com.norrenia.procamera.busniness;

import android.content.Context;
import android.view.View;

import com.norrenia.core.CoreApp;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.procamera.model.CommendEntry;
import com.norrenia.procamera.model.ContentModeInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The short-video server's calls for one video and its comments, made as the signed-in user: the
 * video's details, like, favourite, share count, comments and their replies and likes, following
 * and blocking its author. The toggles answer Boolean.TRUE once the server has taken them.
 */
public class ActivityCameApi {
    private static final Gson GSON = new Gson();
    private Context context;

    public ActivityCameApi(Context context) {
        this.context = context;
    }

    private static String url(String path) {
        // Every path sits under the base URL's "/public/".
        return CoreApp.getInstance().getActivityCameraUrl() + "/public/" + path;
    }

    private static String token() {
        return CoreApp.getInstance().getCurrentToken();
    }

    /** The video's details for the viewer, answered on the main thread. */
    public void getContentInfo(long id, DataRequest.DataCallback<ContentModeInfo> callback) {
        new DataRequest<ContentModeInfo>(context) {
            @Override
            public ContentModeInfo jsonToBean(JSONObject json) {
                // A null body gives a null model.
                return json == null ? null : GSON.fromJson(json.toString(), ContentModeInfo.class);
            }
        }.setCallback(callback).getData(params(url("contents/" + id + "/info"), DataReuqestType.GET, null, null), false, false);
    }

    /** The same, blocking (call it off the main thread); null when it can't be had. */
    public ContentModeInfo getSysnicContentInfo(long id) {
        // Sent with the current user's token, read at call time.
        String res = HttpUtil.executeGet(url("contents/" + id + "/info"), null, token());
        try {
            // Any exception, the error check's included, makes the method return null.
            StringUtil.checkHttpResponseError(res);
            return GSON.fromJson(res, ContentModeInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Blocking: 1 when the viewer follows the user, else 0. */
    public int isAttentionOther(long authorId) {
        String res = HttpUtil.executeGet(url("users/current/followings/" + authorId), null, token());
        try {
            StringUtil.checkHttpResponseError(res);
            // A body without "state" reads as 0.
            return new JSONObject(res).optInt("state");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Posts a comment on the video, or with refId (not -1) a reply to that comment. */
    public void pubCommend(long id, long refId, String text, DataRequest.DataCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // ref_id is always sent; -1 marks a comment on the video itself.
            body.put("text", text).put("ref_id", refId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DataRequest<CommendEntry>(context) {
            @Override
            public CommendEntry jsonToBean(JSONObject json) {
                return json == null ? null : GSON.fromJson(json.toString(), CommendEntry.class);
            }
        }.setCallback(callback).getData(params(url("contents/" + id + "/comments"), DataReuqestType.POST, body, null), false, false);
    }

    /** Likes the comment, or takes the like back when liked; the callback gets the view as tag. */
    public void praiseforCmsCommend(View view, long commentId, boolean liked, DataRequest.DataCallbackTag callback) {
        // liked true sends DELETE, taking the like back.
        toggle(url("comments/" + commentId + "/like"), !liked, view, callback);
    }

    /** Page (from 1) of the replies under a root comment, oldest first; pages after 1 append. */
    public void startForChild(long rootId, int page, DataRequest.DataCallback<ArrayList<CommendEntry>> callback) {
        // 20 replies per page. Pages after the first are passed as appends.
        new DataRequest<ArrayList<CommendEntry>>(context) {
            @Override
            public ArrayList<CommendEntry> jsonToBean(JSONObject json) {
                // A null body or one without "data" gives null, not an empty list.
                JSONArray data = json == null ? null : json.optJSONArray("data");
                if (data == null) {
                    return null;
                }
                ArrayList<CommendEntry> list = new ArrayList<CommendEntry>();
                for (int i = 0; i < data.length(); i++) {
                    list.add(GSON.fromJson(data.optJSONObject(i).toString(), CommendEntry.class));
                }
                return list;
            }
        }.setCallback(callback).getData(params(url("comments/" + rootId + "/sub-comments?page=" + page + "&size=20"),
                DataReuqestType.GET, null, null), page > 1, false);
    }

    /** Keeps the video as a favourite (newState true) or drops it. */
    public void farityToptic(long id, boolean newState, DataRequest.DataCallback callback) {
        toggle(url("contents/" + id + "/favor"), newState, null, callback);
    }

    /** Likes the video, or takes the like back when currentState is true. */
    public void onPraiseStatus(long id, boolean currentState, DataRequest.DataCallback callback) {
        toggle(url("contents/" + id + "/like"), !currentState, null, callback);
    }

    /** Follows the user, or unfollows when currentFollow is 1. */
    public void attentionAuthor(long authorId, int currentFollow, DataRequest.DataCallback callback) {
        // Only a currentFollow of 1 sends DELETE; any other value sends POST.
        toggle(url("users/current/followings/" + authorId), currentFollow != 1, null, callback);
    }

    public void addToBlackList(long authorId, IHttpResponseListener listener) {
        // Posted with no parameters; the answer goes to the listener.
        HttpUtil.doPost(url("users/current/blacklists/" + authorId), new HttpParameters(), token(), listener);
    }

    /** Counts a share of the video; nothing is answered. */
    public void uploadShareNewsTask(Context context, long id) {
        HttpUtil.doPost(url("contents/" + id + "/shares"), new HttpParameters(), token(), null);
    }

    /** POST (on) or DELETE (off) on the url; the callback gets Boolean.TRUE when it is taken. */
    private void toggle(String url, boolean on, View tag, DataRequest.DataCallback callback) {
        new DataRequest<Boolean>(context) {
            @Override
            public Boolean jsonToBean(JSONObject json) {
                // The body isn't read: any parsed answer counts as taken.
                return Boolean.TRUE;
            }
        }.setCallback(callback).getData(params(url, on ? DataReuqestType.POST : DataReuqestType.DELETE, null, tag), false, false);
    }

    private static DataRequest.HttpParams params(String url, DataReuqestType type, JSONObject body, View tag) {
        // The token is read per request, so a change of signed-in user applies to the next call.
        return new DataRequest.HttpParamsBuilder().setUrl(url).setRequestType(type).setToken(token())
                .setJsonParams(body).setTagView(tag).build();
    }
}
