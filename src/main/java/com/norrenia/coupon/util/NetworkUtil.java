/*
 * Tells whether the device is connected, and by what kind of network.
 */
package com.norrenia.coupon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's connection.
 */
public class NetworkUtil {
    public static final int TYPE_NOT_CONNECTED = -1;

    /** The ConnectivityManager type of the connected network, or TYPE_NOT_CONNECTED. */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as not connected, as does a
        // network that exists but isn't connected yet.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : TYPE_NOT_CONNECTED;
    }
}
