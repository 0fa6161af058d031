package com.norrenia.reportback.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Files handed to other apps (the system's crop screen) and back.
 */
public class FilePathUtil {

    /** A content address of the file that another app may read (the app's FileProvider). */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** The name of a cropped copy of the image: it keeps the image's file name. */
    public static String createImageName(String url) {
        return "crop_" + url.substring(url.lastIndexOf("/") + 1);
    }

    /** The file path of a file address, or of a media content address; null when there is none. */
    public static String getPhotoPathFromContentUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
