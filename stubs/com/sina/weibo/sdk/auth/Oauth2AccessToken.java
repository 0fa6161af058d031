/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken): the token and user id
 * that a sign-in answers with, read from its values.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values != null) {
            // Reads no expires_in or refresh_token, unlike the Weibo SDK.
            t.token = values.getString("access_token", "");
            t.uid = values.getString("uid", "");
        }
        return t;
    }

    public boolean isSessionValid() {
        return !token.isEmpty();
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
