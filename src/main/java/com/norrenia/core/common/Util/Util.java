package com.norrenia.core.common.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sizes, images, asset text and dates for the screens of the shared library's apps.
 */
public final class Util {
    /** Shown while an image loads and when it can't be had. */
    public static final int IMAGE_PLACEHOLDER_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    private Util() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** Loads a thumbnail, cropped to the view, with a grey placeholder. */
    public static void LoadThumebImage(ImageView view, String url, RequestListener<String, GlideDrawable> listener) {
        Glide.with(view.getContext()).load(url).placeholder(new ColorDrawable(IMAGE_PLACEHOLDER_COLOR))
                .centerCrop().listener(listener).into(view);
    }

    /** The same, showing errorRes when the image can't be had. */
    public static void LoadImageErrorUrl(ImageView view, String url, RequestListener<String, GlideDrawable> listener, int errorRes) {
        Glide.with(view.getContext()).load(url).placeholder(new ColorDrawable(IMAGE_PLACEHOLDER_COLOR))
                .error(errorRes).centerCrop().listener(listener).into(view);
    }

    public static boolean isGif(String url) {
        if (url == null) {
            return false;
        }
        int query = url.indexOf('?');
        return (query < 0 ? url : url.substring(0, query)).toLowerCase(Locale.US).endsWith(".gif");
    }

    /**
     * The image URL of a CMS image field: the src of an &lt;img&gt; snippet, or the value itself
     * when it is a URL; "" when there is none.
     */
    public static String getImagePath(String field) {
        if (field == null) {
            return "";
        }
        Matcher m = Pattern.compile("\\bsrc\\s*=\\s*[\"']([^\"']*)[\"']").matcher(field);
        if (m.find()) {
            return m.group(1);
        }
        return field.trim().startsWith("http") ? field.trim() : "";
    }

    /** The text of an asset file (UTF-8), or "" when it can't be read. */
    public static String readAssertResource(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A time in milliseconds, in the given SimpleDateFormat pattern. */
    public static String getTimeFormatText(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** A server time in seconds, in the given SimpleDateFormat pattern. */
    public static String getTimeString(String pattern, long seconds) {
        return getTimeFormatText(pattern, seconds * 1000);
    }

    /** Lays the activity under a status bar of the given colour (translucent before Lollipop). */
    public static void applyKitKatTranslucency(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
