package com.norrenia.reportback.utils;

import com.norrenia.core.exception.ApiException;
import com.norrenia.lzcms.liveroom.util.StringUtil;

/**
 * Text helpers of the contribution module; the time and error checks are the live room's.
 */
public class Uitls {

    /** A time in milliseconds, in the given SimpleDateFormat pattern. */
    public static String getTimeFormatText(String pattern, long millis) {
        return StringUtil.getTimeFormatText(pattern, millis);
    }

    /** Throws when there is no answer or the answer is the server's error object. */
    public static void checkHttpResponseError(String response) throws ApiException {
        StringUtil.checkHttpResponseError(response);
    }

    /** The address in an answer that is a JSON string ("http:\/\/..."), or the plain answer. */
    public static String checkUrl(String response) {
        String url = response.trim();
        if (url.length() > 1 && url.startsWith("\"") && url.endsWith("\"")) {
            url = url.substring(1, url.length() - 1);
        }
        return url.replace("\\/", "/");
    }
}
