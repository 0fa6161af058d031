/*
 * Connects the Tencent QQ SDK to the app's login and share flow. One static Tencent instance is
 * created lazily by Init or Forward; login and share calls cast the stored context to an Activity,
 * so it must be one. login starts QQ authorization, LoginCallBack passes the result to
 * loginListener, and a successful reply goes to ThirdPartManager.NotifyWebServer; Forward builds a
 * QQ or Qzone share Bundle and posts the SDK call to the main thread.
 */
package com.norrenia.wscms.util.tplogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.norrenia.wscms.R;
import com.norrenia.wscms.util.tplogin.ThirdPartManager.Basic_Info;
import com.norrenia.wscms.util.tplogin.ThirdPartManager.ThirdPartInterface;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class QQImpl implements ThirdPartInterface {
    
    private Context mContext;
    private static final String TAG = QQImpl.class.getName();
    /**
     * Static: the last constructor call sets the id used when the shared Tencent instance is first
     * created.
     */
    public static String mAppid;
    /**
     * req_type sent to the SDK; kept between Forward calls.
     */
    private int shareType = 1;
    Boolean mIsQQZoneShare = false;
    public static Tencent mTencent;
    /**
     * QQ登录或取消时的接口
     */
    IUiListener loginListener = new BaseUiListener() {
        // Takes access_token and openid from the reply and registers them with the web server as
        // provider qq; a missing key or a server error becomes a login-failed toast.
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            String access_token = null;
            String openid = null; 
            try {
              access_token = values.getString("access_token");
              openid = values.getString("openid");
              ThirdPartManager.getInstance().NotifyWebServer(mContext,"qq", "YOUR_QQ_APP_ID", access_token, openid);
          } catch (Exception e) {
              String errmsg = mContext.getString(R.string.toast_login_failed)+":"+ e.getMessage();
              ThirdPartManager.getInstance().sendMessage(errmsg);
          }
        }
    };
    /**
     * Sent as cflag in QQ shares; nothing here changes it from 0.
     */
    private int mExtarFlag = 0;
    /**
     * Only a non-empty reply reaches doComplete; errors and cancels become toasts through
     * ThirdPartManager.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            if (null == response) {
                return;
            }
            // Assumes the SDK replies with a JSONObject; any other type throws ClassCastException.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            String errmsg = mContext.getString(R.string.toast_login_failed)+":"+ e.errorDetail;
            ThirdPartManager.getInstance().sendMessage(errmsg);
        }

        @Override
        public void onCancel() {
            String errmsg = mContext.getString(R.string.toast_login_canceled);
            ThirdPartManager.getInstance().sendMessage(errmsg);
        }
    }
    
    /**
     * Qzone share results are received and dropped.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };
    
    /**
     * Only onError acts; cancel and success are ignored.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType != 5) {
            }
        }
        @Override
        public void onComplete(Object response) {
        }
        @Override
        public void onError(UiError e) {
            Util.toastMessage((Activity) mContext, "onError: " + e.errorMessage, "e");
        }
    };
    
    /**
     * Must run before login or logout, which use mTencent and mContext directly; the Tencent
     * instance is built on the first call only.
     */
    public void Init(Context context)
    {
        mContext = context;
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, mContext);
        }
    }
    
    public QQImpl()
    {
        mAppid = "YOUR_QQ_APP_ID";
    }
    
    @Override
    public void login()
    {
        // With a valid session no authorization starts and loginListener is not called.
        if (!mTencent.isSessionValid()) {

            mTencent.login((Activity) mContext, "all", loginListener);
        }
    }

    @Override
    public void logout()
    {
        mTencent.logout(mContext);
    }

    @Override
    public void ShareCallBack(Intent data, Context ctx)
    {
    }

    /**
     * The SDK reports the result to loginListener; ThirdPartManager clears its current impl after
     * this returns.
     */
    @Override
    public void LoginCallBack(int requestCode, int resultCode, Intent data) {
        mTencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        // For this code pair only a log line is written; the data already went to the SDK call
        // above.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Log.d(TAG, "-->onActivityResult handle logindata");

            }
        }
    }

    /**
     * Called on the worker thread from ThirdPartManager.ForwardTo; flag true means Qzone and false
     * means QQ, and it must not be null since it is unboxed.
     */
    @Override
    public void Forward(Context ctx, Basic_Info basic_info)
    {
        mContext  = ctx;
        if (mTencent == null)
        {
            mTencent = Tencent.createInstance(mAppid, mContext);
        }
        mIsQQZoneShare = basic_info.flag;
        if (!mIsQQZoneShare){
            switch (basic_info.type){
            case WebPage:
                shareType = 1;
                break;
            default:
                shareType = 1;
                break;
            }
            final Bundle params = new Bundle();
            
            params.putString("title", basic_info.title);
            // Fills a missing description with fixed text, writing into the caller's basic_info.
            if (basic_info.disc == null)
                basic_info.disc = "资源自示例科技CMS";
            params.putString("summary", basic_info.disc);

            params.putString("targetUrl", basic_info.url);
            params.putString("imageUrl", basic_info.thumb);
            params.putString("appName", mContext.getApplicationContext().getPackageName().toString());
            
            params.putInt("req_type", shareType);
            params.putInt("cflag", mExtarFlag);
            doShareToQQ(params);
        }else{
            // Only WebPage sets req_type, so other types reuse the value from an earlier Forward.
            switch (basic_info.type){
            case WebPage:
                shareType = 1;
                break;
            default:
                break;
            }
            final Bundle params = new Bundle();
            params.putInt("req_type", shareType);
            params.putString("title", basic_info.title);  
            // Qzone uses the title as its summary; disc is not read in this branch.
            params.putString("summary", basic_info.title);

            final ArrayList<String> imageUrls = new ArrayList<String>();
            // 分享的图片以ArrayList<String>的类型传入
            imageUrls.add(basic_info.thumb);
            
            params.putStringArrayList("imageUrl", imageUrls);
            if (shareType != 6){
               params.putString("targetUrl",  basic_info.url);
            }
            doShareToQzone(params);
        }
        
    }
    
    /**
     * Posts to the main thread so the share is not started from the ForwardTo worker thread;
     * mTencent is checked again when the task runs.
     */
    private void doShareToQzone(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone((Activity) mContext, params, qZoneShareListener);
                }
            }
        });
    }
    
    private void doShareToQQ(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
                }
            }
        });
    }

}
