package com.norrenia.wenshancms.util;

import android.text.Html;
import android.text.TextUtils;

import com.norrenia.wenshancms.App;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The live room's text helpers, with the readers of the Drupal fields of this app: numbers sent
 * as text, image fields (&lt;img&gt; snippets, urls or public:// file uris), lists and times in
 * seconds.
 */
public class StringUtil extends com.norrenia.lzcms.liveroom.util.StringUtil {
    /**
     * Takes the value of src= in single or double quotes, with spaces allowed around "=". For
     * example, <img src='a.jpg'> gives a.jpg.
     */
    private static final Pattern SRC = Pattern.compile("\\bsrc\\s*=\\s*[\"']([^\"']*)[\"']");

    /**
     * Null, blank or non-number text gives 0. " 12 " gives 12 and "1.5" gives 0.
     */
    public static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * As toLong, and a number outside the int range also gives 0.
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The first image of a field as an absolute url, or "". */
    public static String toImagePath(String field) {
        return getFirstImageFromList(toImageStringList(field));
    }

    /** Every image of a field: the src of each &lt;img&gt;, else the field's urls or file uris. */
    public static ArrayList<String> toImageStringList(String field) {
        ArrayList<String> images = new ArrayList<>();
        if (TextUtils.isEmpty(field)) {
            return images;
        }
        Matcher m = SRC.matcher(field);
        while (m.find()) {
            images.add(m.group(1));
        }
        // Urls are read only when the field has no src at all, so the two kinds are never mixed.
        if (images.isEmpty()) {
            for (String value : toStringList(field)) {
                String url = toUploadImageFilePath(value);
                if (url.startsWith("http")) {
                    images.add(url);
                }
            }
        }
        return images;
    }

    /** The values of a list field: a JSON array, or text separated by commas. */
    public static List<String> toStringList(String field) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(field)) {
            return list;
        }
        String text = field.trim();
        // A "[" that is not valid JSON falls through to the comma split, so "[a,b" gives "[a" and
        // "b".
        if (text.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }
                return list;
            } catch (JSONException ignored) {
            }
        }
        for (String value : text.split(",")) {
            // Blank pieces are dropped: "a, ,b" gives a and b.
            if (!value.trim().isEmpty()) {
                list.add(value.trim());
            }
        }
        return list;
    }

    public static String getFirstImageFromList(List<String> list) {
        return list == null || list.isEmpty() ? "" : list.get(0);
    }

    /** The plain text of an html field; an empty list ("[]") is "". */
    public static String toTextString(String field) {
        if (TextUtils.isEmpty(field) || "[]".equals(field.trim())) {
            return "";
        }
        return Html.fromHtml(field).toString().trim();
    }

    /** A file uri (public://name) as the url the server serves it at; other values as they are. */
    public static String toUploadImageFilePath(String uri) {
        if (uri != null && uri.startsWith("public://")) {
            return App.getInstance().getBaseUrl() + "/sites/default/files/" + uri.substring("public://".length());
        }
        return uri == null ? "" : uri;
    }

    public static String toTimeYearDay(long seconds) {
        // Seconds become milliseconds in long arithmetic, so large times do not overflow.
        return getTimeFormatText("yyyy-MM-dd", seconds * 1000);
    }

    public static String toTimeYearDayHour(long seconds) {
        return getTimeFormatText("yyyy-MM-dd HH:mm", seconds * 1000);
    }
}
