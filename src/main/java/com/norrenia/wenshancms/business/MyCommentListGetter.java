/*
 * Requests one page of the signed-in user's comments from services/service_comment_list.json,
 * filtered by the user's id and sent with the user's token, and turns each result element into a
 * CommentData.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.bean.CommentData;
import com.norrenia.wenshancms.bean.IMyComment;
import com.norrenia.wenshancms.login.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's comments, newest first, a page of 20 at a time, with their articles.
 */
public class MyCommentListGetter extends BaseHttpGetter implements IGetMyComment {

    public MyCommentListGetter(Context context) {
        super(context);
    }

    @Override
    public void getMyCommentList(int page, DataRequest.DataCallback<List<IMyComment>> callback) {
        Account user = App.getInstance().getUser_2();
        // With nobody signed in, the callback fails at once and no request is made.
        if (user == null) {
            callback.onFail(new ApiException("还未登录"));
            return;
        }
        // Example: user 7 on page 2 gives the base, then
        // /services/service_comment_list.json?filters[uid]=7&page=2&pagesize= followed by
        // PAGE_SIZE. makeUrl encodes only the values, not the names.
        String url = App.getInstance().getServiceAPI().makeUrl("services/service_comment_list.json",
                "filters[uid]", String.valueOf(user.id), "page", String.valueOf(page), "pagesize", String.valueOf(PAGE_SIZE));
        new DataRequest<List<IMyComment>>(context) {
            @Override
            public List<IMyComment> jsonToBean(JSONObject json) {
                JSONArray array = json == null ? null : json.optJSONArray("result");
                // A missing result array gives null, not an empty list.
                if (array == null) {
                    return null;
                }
                List<IMyComment> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new CommentData(array.optJSONObject(i)));
                }
                return list;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setToken(user.getToken()).build(), page > 0).setCallback(callback);
    }
}
