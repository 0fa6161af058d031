/*
 * Stand-in for the Youzan shop SDK (a shop service; not served by a registry). The shop is a web
 * page shown in YouzanBrowser; the SDK keeps the app's client id, and a logout ends the shop's
 * web session by dropping its cookies.
 */
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

public class YouzanSDK {
    private static String clientId;

    public static void init(Context context, String clientId, YouzanBasicSDKAdapter adapter) {
        YouzanSDK.clientId = clientId;
    }

    public static void userLogout(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
