/*
 * Sends a like, or reads the like count, for one comment. Each is a POST to
 * services/like_and_dislike/{action}.json with a JSON body of type and id and the current token,
 * and both parse the first element of the answer's result array.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.wenshancms.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Likes of comments (services/like_and_dislike): one like a user, and the number of likes. The
 * server answers [likes, dislikes, the user's likes, the user's dislikes].
 */
public class CommentZanHelper extends BaseHttpGetter implements ICommentZan {

    public CommentZanHelper(Context context) {
        super(context);
    }

    @Override
    public void zanComments(long commentId, DataRequest.DataCallback<Boolean> callback) {
        new DataRequest<Boolean>(context) {
            @Override
            public Boolean jsonToBean(JSONObject json) {
                // Success depends only on the answer carrying a non-empty result array; the number
                // itself is ignored.
                return likes(json) != null;
            }
        }.getData(params("like", commentId), false).setCallback(callback);
    }

    @Override
    public void getCommentZanNum(long commentId, DataRequest.DataCallback<Integer> callback) {
        new DataRequest<Integer>(context) {
            @Override
            public Integer jsonToBean(JSONObject json) {
                return likes(json);
            }
        }.getData(params("get", commentId), false).setCallback(callback);
    }

    /**
     * Example: {"result":[5,0,1,0]} gives 5, while a missing or empty result gives null.
     */
    private static Integer likes(JSONObject json) {
        JSONArray result = json == null ? null : json.optJSONArray("result");
        return result == null || result.length() == 0 ? null : result.optInt(0);
    }

    private static DataRequest.HttpParams params(String action, long commentId) {
        JSONObject body = new JSONObject();
        try {
            // The keys are fixed and the id is a long, so put does not fail here; the checked
            // exception is rethrown unchecked.
            body.put("type", "comment").put("id", commentId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The path carries no query, so makeUrl gets no pairs and returns the base, a slash and
        // the path.
        return new DataRequest.HttpParamsBuilder()
                .setUrl(App.getInstance().getServiceAPI().makeUrl("services/like_and_dislike/" + action + ".json"))
                .setRequestType(DataReuqestType.POST).setJsonParams(body)
                .setToken(App.getInstance().getCurrentToken()).build();
    }
}
