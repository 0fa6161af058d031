package com.norrenia.lscms.app.util;

import android.content.Context;

import com.norrenia.core.common.Util.Util;

import java.util.Locale;

/**
 * The app's helpers: screen size and time texts as the shared library's Util gives them, and video
 * durations.
 */
public class UtilHelp {

    public static int getScreenWidth(Context context) {
        return Util.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return Util.getScreenHeight(context);
    }

    /** A time in milliseconds, in the given SimpleDateFormat pattern. */
    public static String getTimeFormatText(String pattern, long millis) {
        return Util.getTimeFormatText(pattern, millis);
    }

    /** A server time in seconds, in the given SimpleDateFormat pattern. */
    public static String getTimeString(String pattern, long seconds) {
        return Util.getTimeString(pattern, seconds);
    }

    /** A duration in seconds as "mm:ss", e.g. 125 gives "02:05". */
    public static String getFormatMinute(long seconds) {
        // Minutes are not capped at 59, so 3725 seconds gives "62:05". Locale.US keeps the digits
        // ASCII whatever the device language.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
