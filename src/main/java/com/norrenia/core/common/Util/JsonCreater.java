package com.norrenia.core.common.Util;

import android.text.TextUtils;

import com.norrenia.core.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads server answers and the error texts that ApiException carries.
 */
public class JsonCreater {

    /** The answer as a JSON object; null for an empty answer (no network), ApiException when it is no JSON object. */
    public static JSONObject jsonParseString(String text) throws ApiException {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiException(text, e);
        }
    }

    /**
     * The user-facing message of an error text: "message" (or "errMessage") of the JSON object
     * that starts at its first '{', a network failure in words, else the text itself.
     */
    public static String getErrorMsg(String text) {
        if (text == null) {
            return "";
        }
        int start = text.indexOf('{');
        if (start >= 0) {
            try {
                JSONObject json = new JSONObject(text.substring(start));
                String msg = json.optString("message", json.optString("errMessage"));
                if (!TextUtils.isEmpty(msg)) {
                    return msg;
                }
            } catch (JSONException ignored) {
            }
        }
        if (text.contains("java.net.ConnectException") || text.contains("java.net.UnknownHostException")) {
            return "暂无可用网络";
        }
        if (text.contains("java.net.SocketTimeoutException")) {
            return "网络请求超时";
        }
        return text;
    }

    /** The same for an ApiException's toString(), without its class name. */
    public static String getErrorMsgFromApi(String text) {
        String prefix = ApiException.class.getName() + ": ";
        return getErrorMsg(text != null && text.startsWith(prefix) ? text.substring(prefix.length()) : text);
    }
}
