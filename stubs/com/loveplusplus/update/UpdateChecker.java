/*
 * Stand-in for the auto-update library com.loveplusplus.update (not served by a registry): fetches
 * the update JSON {"versionCode", "url", "updateMessage"} at the URL and, only when its version is
 * newer than the app's, offers the download in a dialog that opens the URL.
 */
package com.loveplusplus.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateChecker {
    private static final String TAG = "UpdateChecker";

    public static void checkForDialog(final Context context, final String url) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0)
                        out.write(buf, 0, n);
                    in.close();
                    return new JSONObject(out.toString("UTF-8"));
                } catch (Exception e) {
                    Log.e(TAG, "update check failed: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject update) {
                if (update == null || !(context instanceof Activity) || ((Activity) context).isFinishing())
                    return;
                try {
                    int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (update.optInt("versionCode") <= current)
                        return;
                } catch (Exception e) {
                    return;
                }
                final String apkUrl = update.optString("url");
                new AlertDialog.Builder(context)
                        .setTitle("发现新版本")
                        .setMessage(update.optString("updateMessage"))
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the URL with a view intent, so another app fetches the
                                // file; the library instead hands the URL to its own download
                                // service, which downloads the APK itself.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                            }
                        })
                        .setNegativeButton("以后再说", null)
                        .show();
            }
        }.execute();
    }
}
