package com.norrenia.lzcms.liveroom.util;

import android.text.TextUtils;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * Text helpers of the live room. Server times are in seconds unless a name says milliseconds.
 */
public class StringUtil {

    /** A count for a label: 999, then thousands as 1.2k, then ten-thousands as 1.2w. */
    public static String getNumKString(long num) {
        if (num < 1000) {
            return String.valueOf(num);
        }
        if (num < 10000) {
            // One decimal, rounded: 1234 gives "1.2k" and 15000 gives "1.5w".
            return String.format(Locale.US, "%.1fk", num / 1000.0);
        }
        return String.format(Locale.US, "%.1fw", num / 10000.0);
    }

    /** The text, or "" for null. */
    public static String checkStingText(String text) {
        return text == null ? "" : text;
    }

    /**
     * Throws when an answer is no answer (no network) or the server's error object
     * ({"error", "message"}); the exception's message is the answer, as ToastUtils reads it.
     */
    public static void checkHttpResponseError(String response) throws ApiException {
        if (TextUtils.isEmpty(response)) {
            // An empty answer is reported as a connection failure.
            throw new ApiException("java.net.ConnectException: no answer");
        }
        String text = response.trim();
        // Only text starting with "{" is checked. Arrays, plain text and objects that fail to
        // parse pass.
        if (text.startsWith("{")) {
            try {
                if (new JSONObject(text).has("error")) {
                    throw new ApiException(text);
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /** How long ago: 刚刚, N分钟前, N小时前, N天前, or the date after a month or for a later time. */
    public static String getTimeAgoText(long seconds) {
        long millis = seconds * 1000;
        long ago = System.currentTimeMillis() - millis;
        // A time still to come shows as a date and time.
        if (ago < 0) {
            return getTimeFormatText("MM-dd HH:mm", millis);
        }
        // Division floors: 90 seconds is "1分钟前", 150 minutes is "2小时前".
        long minutes = ago / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        // From 30 days, 43200 minutes, on, the date is shown.
        if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return getTimeFormatText("yyyy-MM-dd", millis);
    }

    /** A time in milliseconds, in the given SimpleDateFormat pattern. */
    public static String getTimeFormatText(String pattern, long millis) {
        return Util.getTimeFormatText(pattern, millis);
    }

    /** A message time: the hour today, month and day this year, else the date. */
    public static String getTimeText(long seconds) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000);
        // Year and day are compared in the device's time zone.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return getTimeFormatText("yyyy-MM-dd", seconds * 1000);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            return getTimeFormatText("MM-dd HH:mm", seconds * 1000);
        }
        return getTimeFormatText("HH:mm", seconds * 1000);
    }
}
