package com.norrenia.logonproject.busniness;

import com.norrenia.core.AppApiManager;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.model.Account;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.core.network.datarequest.TokenListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renews the signed-in user's token once the server no longer takes it.
 */
public class TokenHelper {

    /**
     * Trades the current token for a fresh one, keeps it with the signed-in user and hands it to
     * the listener on the main thread; the listener gets null when the server refuses (the user
     * must log in again).
     */
    public void getTokenAsync(final TokenListener listener) {
        final CoreApp app = CoreApp.getInstance();
        String url = AppApiManager.getInstance().getAppApi().getBaseServerUrl() + "/public/tokens/refresh";
        // The current token goes as the credential being traded, with no other parameters.
        HttpUtil.doPost(url, new HttpParameters(), app.getCurrentToken(), new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String data) {
                String token = null;
                try {
                    // If the answer isn't JSON or lacks "token", this throws, token stays null and
                    // the stored user is left as it was.
                    token = new JSONObject(data).getString("token");
                    // Keeps the current user, or null when there is none, and only swaps in the
                    // new token.
                    app.setUser_2(new Account(token, app.getUser_2() == null ? null : app.getUser_2().getUser()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after parsing either way, so a malformed answer reports null to the
                // listener just as a refusal does.
                listener.tokenCallback(token);
            }

            @Override
            public void onError(Object tag, ApiException error) {
                listener.tokenCallback(null);
            }
        });
    }
}
