/*
 * Gives the shop module this app's login state, server URL and token, and handles its login and
 * share requests. goLogin opens the login screen and keeps the callback. onUICreate subscribes to
 * Intent events on the RxBus; a login-ok event then either reports success to that callback or, if
 * the user is logged out, clears the shop session. onUIDestroy ends the subscription, so the
 * callback can fire only between those two calls. onShare shows a single popup and turns the
 * chosen platform into a web-page share of the latest goods data.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrenia.core.common.Util.IntentUtil;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lscms.app.App;
import com.norrenia.lzcms.liveroom.view.SharePopupwindow;
import com.norrenia.thirdloginandshare.share.AbsShare;
import com.norrenia.thirdloginandshare.share.ShareContent;
import com.norrenia.thirdloginandshare.share.ShareFactory;
import com.norrenia.thirdloginandshare.share.SharePlatform;
import com.norrenia.youzhanshop.IYZDataController;
import com.norrenia.youzhanshop.YZApp;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 有赞数据控制类
 */

public class YZController implements IYZDataController {

    private SharePopupwindow sharePopupwindow;

    @Override
    public boolean isLogin() {
        return App.getInstance().isLogin();
    }

    @Override
    public String getAppBaseHostUrl() {
        return App.getInstance().getBaseServerUrl();
    }

    @Override
    public String getToken() {
        return App.getInstance().getCurrentToken();
    }

    @Override
    public void goLogin(Context context, Action1<Boolean> loginBackAction) {
        IntentUtil.goToLogin(context);
        // Kept after it runs, so a later login-ok event calls the same callback again unless
        // goLogin replaces it.
        loginCallBack = loginBackAction;
    }

    private Action1<Boolean> loginCallBack;
    @Override
    public Intent getSelectFileStartIntent() {
        // Always null; no file selection intent is supplied.
        return null;
    }

    @Override
    public void onUICreate(Context context) {
        loginSub = RxBus.getInstance().toObserverable(Intent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        // The same action string covers both login and logout, so the current
                        // login state decides which branch runs.
                        if("com.norrenia.lscms.app.util.IntentConstants_LOGIN_OK_ACTION".equals(intent.getAction())){
                            if(App.getInstance().isLogin()){
                                // The callback only ever receives true; no path here passes false.
                                if(loginCallBack != null){
                                    loginCallBack.call(true);
                                }
                            }else{
                                //登出时清除有赞token
                                YZApp.getInstance().clearYZ(App.getInstance().getApplicationContext());
                            }

                        }
                    }
                });
    }

    private Subscription loginSub;
    @Override
    public void onUIDestroy() {
        if(loginSub != null){
            loginSub.unsubscribe();
        }
    }

    private GoodsShareModel shareData;
    @Override
    public void onShare(Context context, View parent, GoodsShareModel shareData) {
        // Stored on the field so the popup's click listener shares whatever goods data came with
        // the most recent onShare call.
        this.shareData = shareData;
        // The popup is built once with the first context given; later calls reuse it and only
        // update shareData.
        if(sharePopupwindow == null){
            sharePopupwindow = new SharePopupwindow(context);
            sharePopupwindow.setOnShareClickListener(new SharePopupwindow.OnShareClickListener() {
                @Override
                public void onShareClick(View v) {
                    SharePlatform platform = sharePopupwindow.getSharePlatform(v);
                    if(platform != null){
                        onSharePlatform(platform);
                    }
                }
            });
        }
        sharePopupwindow.show(parent);
    }

    private void onSharePlatform(SharePlatform platform){
        if(shareData != null){
            ShareContent content = new ShareContent();
            content.title = shareData.getTitle();
            content.disc = shareData.getDesc();
            // No thumbnail is sent; title, description and link come from the stored shareData.
            content.thumb = "";
            content.type = ShareContent.UrlType.WebPage;
            content.url = shareData.getLink();
            AbsShare share = ShareFactory.createShare(App.getInstance().getApplicationContext(),platform);
            share.share(content);
        }
    }
}
