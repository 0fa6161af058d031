/*
 * Finds out which columns the user may contribute to with one GET to the portal, and reports the
 * answer through EditPermissionCallBack as a flag plus the column ids. A signed-out user gets the
 * answer at once, with no request. Otherwise the answer comes from the request's completion or
 * error listener.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.lscms.app.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Asks the portal which columns the signed-in user may contribute news to; a user who is not
 * signed in may contribute to none.
 */
public class UserEditWordPermissionHelper {
    private Context context;

    public UserEditWordPermissionHelper(Context context) {
        this.context = context;
    }

    public void isEditWordPermission(final EditPermissionCallBack callBack) {
        // Not signed in: the answer is false with an empty list, never a null list.
        if (!App.getInstance().isLogin()) {
            callBack.callBack(false, new ArrayList<Long>());
            return;
        }
        String url = App.getInstance().getmSession().getPortalServerUrl() + "/public/users/current/contribute-columns";
        HttpUtil.doGet(url, App.getInstance().getCurrentToken(), new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String result) {
                ArrayList<Long> ids = new ArrayList<>();
                // A body that is not a JSON array of numbers is only logged, and keeps the ids
                // read before the failure. For example, [3, "x", 5] gives [3] and so grants
                // permission.
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        ids.add(array.getLong(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Permission means at least one column: [] gives false with an empty list.
                callBack.callBack(!ids.isEmpty(), ids);
            }

            @Override
            public void onError(Object tag, ApiException e) {
                // A failed request is reported the same way as having no permission.
                callBack.callBack(false, new ArrayList<Long>());
            }
        });
    }

    public interface EditPermissionCallBack {
        void callBack(boolean isPermission, ArrayList<Long> permissionColumnIds);
    }
}
