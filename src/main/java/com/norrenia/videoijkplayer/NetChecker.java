/*
 * Decides whether a video may play and answers through CheckCallBack, passing back the caller's
 * tag so one caller can tell several checks apart. The answer comes at once, except on a mobile
 * network not yet allowed, where it comes from one of the dialog's buttons.
 */
package com.norrenia.videoijkplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Checks the network before a video plays: no network refuses, Wi-Fi plays, and a mobile network
 * asks the user once (the answer "continue" holds until the process ends).
 */
public class NetChecker {

    public interface CheckCallBack {
        void callBack(boolean isCouldPlay, Object tag);
    }

    /**
     * Shared by every caller in the process and set only by the continue button, so a cancel
     * leaves the next check asking again.
     */
    private static boolean mobileAllowed;

    public static void check(Context context, final Object tag, final CheckCallBack callBack) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager counts as no network.
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            callBack.callBack(false, tag);
        } else if (info.getType() != ConnectivityManager.TYPE_MOBILE || mobileAllowed) {
            callBack.callBack(true, tag);
        } else {
            // The context must be able to show a dialog, such as an Activity. The dialog is not
            // cancelable, so the callback always gets its answer from one of the two buttons.
            new AlertDialog.Builder(context)
                    .setMessage("当前为移动网络，继续播放将产生流量费用")
                    .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mobileAllowed = true;
                            callBack.callBack(true, tag);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.callBack(false, tag);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }
}
