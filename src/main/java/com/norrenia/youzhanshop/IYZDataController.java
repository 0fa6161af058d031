package com.norrenia.youzhanshop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

import rx.functions.Action1;

/**
 * What the shop needs from the app: its user and server, its login screen, a file picker and its
 * share window. The app hands one to YZApp.init.
 */
public interface IYZDataController {
    boolean isLogin();

    String getAppBaseHostUrl();

    String getToken();

    /** Opens the app's login; the action gets whether the user is logged in afterwards. */
    void goLogin(Context context, Action1<Boolean> loginBackAction);

    /** The picker for a file the shop page asks for, or null for the system's. */
    Intent getSelectFileStartIntent();

    /**
     * YouzanFragment calls this from onCreate with its activity and calls onUIDestroy from
     * onDestroy, so the two come in pairs, one per fragment.
     */
    void onUICreate(Context context);

    void onUIDestroy();

    void onShare(Context context, View parent, GoodsShareModel shareData);
}
