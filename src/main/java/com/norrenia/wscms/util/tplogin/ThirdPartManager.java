/*
 * Routes third-party login and sharing. A lazily created singleton maps each Impl_Type to a
 * provider, with QQ and QQ_ZONE sharing one QQImpl and both Wechat types one WechatImpl; ForwardTo
 * runs the mapped provider's Forward on a new thread. Activity results reach the provider recorded
 * by setCurrentIml through LoginCallBack, and a provider's login ends in NotifyWebServer, which
 * sets the account and stores the token. Static helpers download, shrink and JPEG-compress images.
 */
package com.norrenia.wscms.util.tplogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.business.json.JsonHelper;
import com.norrenia.wscms.util.AndroidShare;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class ThirdPartManager {
    

    static final int FINISH_GETBITMAP = 20;

    private Handler mHandler;
    private Basic_Info mBascInfo;
    private Context mContext = null;
    /**
     * Static; set by Forward and cleared only by setSharingFlag or Initilize, so no second chooser
     * opens before that.
     */
    private static boolean mIsSharing = false;
    private static ThirdPartManager mInstance;
    /**
     * Provider awaiting an activity result; set by setCurrentIml, cleared once LoginCallBack
     * delivers one.
     */
    private ThirdPartInterface mCurrentImpl;

    public static enum Impl_Type {
        QQ, QQ_ZONE, Wechat, Wechat_FRIENDS, WeiBo
    };
    
    public static enum Url_Type {
        Video, Music, Image, WebPage
    }

    private final HashMap<Impl_Type, ThirdPartInterface> mMap = new HashMap<ThirdPartManager.Impl_Type, ThirdPartInterface>();
    public static class Basic_Info {
        public String title;
        public String disc;
        public String url;
        public Url_Type type;
        public String thumb;
        /**
         * QQImpl reads true as a Qzone share and false as a QQ share.
         */
        public Boolean flag;
    }
    
    public interface ThirdPartInterface {
        void Forward(Context context, Basic_Info basic_info);
        void login();
        void logout();
        void LoginCallBack(int requestCode, int resultCode, Intent data);
        void ShareCallBack(Intent data, Context ctx);
    }

    private static final int TOAST_MSG = 17;

    private android.os.Handler.Callback mHanHandlerCallBack = new android.os.Handler.Callback() {

        @Override
        public boolean handleMessage(Message m) {
            switch (m.what) {
            case TOAST_MSG:
                // Shown with the application context, so no activity is needed.
                Toast.makeText(App.getInstance().getApplicationContext(), m.obj.toString(), Toast.LENGTH_LONG).show();
                break;

            default:
                break;
            }
            return false;
        }

    };
    
    /**
     * Callable from any thread; the toast runs on the thread whose looper mHandler uses.
     */
    public void sendMessage(String obj)
    {
        Message msg = mHandler.obtainMessage(TOAST_MSG);

        msg.what = TOAST_MSG;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    private ThirdPartManager() {

        // Handler(Callback) binds to the looper of the constructing thread, so the first
        // getInstance call must come from a thread that has one.
        mHandler = new Handler(mHanHandlerCallBack);

        mMap.clear();

        // Field initializers, including the providers declared below, run before this body, so no
        // entry is null.
        mMap.put(Impl_Type.QQ, mQQLogin);
        mMap.put(Impl_Type.Wechat, mWechatLogin);
        mMap.put(Impl_Type.WeiBo, mWeiboLogin);
        mMap.put(Impl_Type.Wechat_FRIENDS, mWechatLogin);
        mMap.put(Impl_Type.QQ_ZONE, mQQLogin);
    }
    
    public void  setSharingFlag(Boolean IsSharing)
    {
        mIsSharing  = IsSharing;
    }
    
    /**
     * Clearing right after delivery means each recorded provider gets at most one result; with
     * none recorded the result is dropped.
     */
    public void LoginCallBack(int requestCode, int resultCode, Intent data)
    {
        ThirdPartInterface impl = ThirdPartManager.getInstance().getCurrentIml();
        if (impl != null ){
            impl.LoginCallBack(requestCode, resultCode, data);
            ThirdPartManager.getInstance().ResetCurrentIml();
        }
    }

    private QQImpl mQQLogin = new QQImpl();
    private RenRenImpl mRenRenLogin = new RenRenImpl();
    private WechatImpl mWechatLogin = new WechatImpl();
    private WeiBoImpl mWeiboLogin = new WeiBoImpl();
    
    /**
     * Posts the provider, client id, token and uid to the login service, builds an Account from
     * the reply's token, session_name, sessid and user uid and name, makes it current and saves
     * the token. A null reply changes nothing; any exception, such as a missing key, is rethrown
     * as ApiException.
     */
    public void NotifyWebServer(Context context, String provider, String client_id, String access_token, String uid) throws ApiException {
        try {
            if (context == null)
                context  = App.getInstance().getApplicationContext();
            String web_url = ((AppApiImpl) App.getInstance().getApi()).makeUrl("services/csna/login.json");
            JSONObject response = JsonHelper.requestJson(context, web_url, "provider", 
                            provider, "client_id", 
                            client_id, "access_token", access_token, "uid", uid);
            if(response != null) {
                Account curAccount =  new Account();
                curAccount.token = response.getString("token");
                curAccount.sessionName = response.getString("session_name");
                curAccount.sessionId = response.getString("sessid");
                JSONObject user = response.getJSONObject("user");
                curAccount.id = user.getLong("uid");
                curAccount.userName = user.getString("name");
                App.getInstance().getApi().getAccountApi().setCurrentAccount(curAccount);
                // uid is saved under openid and provider under type, the keys getLoginToken reads.
                AutomaticLogin.saveLoginToken(access_token, uid, provider, client_id);
                }
        } catch (Exception e) {
            throw ApiException.error(e.getMessage());
        }
    }
    
     /**
      * Shrinks so the longer side equals max_wh, keeping the ratio with integer math: 400x200 at
      * 128 gives 128x64. Images within max_wh come back unchanged.
      */
     static Bitmap scaleThumbImage(Bitmap bm, int max_wh) {
        
        int w = bm.getWidth();
        int h = bm.getHeight();
        if (w > max_wh || h > max_wh) {
            // 压缩图片
            int nw, nh;
            if (w > h) {
                nw = max_wh;
                nh = h * max_wh / w;
            } else {
                nh = max_wh;
                nw = w * max_wh / h;
            }
            bm = Bitmap.createScaledBitmap(bm, nw, nh, true);
        }
        return bm;
        }
    
    /**
     * Scales to at most 128 px, then lowers JPEG quality by 10 from 100 until the data is under
     * 25600 bytes (24 KB by integer division); if quality reaches 0 that result is returned
     * whatever its size.
     */
    public static byte[] compressImage(Bitmap image) {
        
        Bitmap bm = scaleThumbImage(image, 128);
        if (bm == null)
            return null;
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        
        while (baos.toByteArray().length / 1024 > 24 && options > 0) { // 循环判断如果压缩后图片是否大于24kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());;
        return baos.toByteArray();
    }
    
    /**
     * Returns null for a null url, any connection or read exception, or data BitmapFactory cannot
     * decode.
     */
    public static final Bitmap returnBitMap(String url) {
        
        Bitmap bitmap = null;
        if (url==null)
            return bitmap;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
            e.printStackTrace();
            }
        return bitmap;
    }

    public void Initilize(Context context) {
        mIsSharing = false;
    }

    

    public static ThirdPartManager getInstance() {
        if (mInstance == null)
            mInstance = new ThirdPartManager();
        return mInstance;
    }

    /**
     * Opens the AndroidShare chooser only when no share is marked running, then marks one.
     */
    public void Forward(Context context, Basic_Info basic_info) {
        if (mIsSharing == false) {
            AndroidShare as = new AndroidShare(context, basic_info);
            as.show();
            
            mIsSharing = true;
        }
    }

    public QQImpl getQQImplInstance() {
        return mQQLogin;
    }

    public WechatImpl getWechatImplInstance() {
        return mWechatLogin;
    }

    public WeiBoImpl getWeiboImplInstance() {
        return mWeiboLogin;
    }

    public RenRenImpl getRenRenImplInstance() {
        return mRenRenLogin;
    }

    private ThirdPartInterface getThirdPartInterface(Impl_Type type) {
        return mMap.get(type);
    }

    /**
     * Exceptions from the provider's Forward are caught and dropped, so the caller never learns of
     * a failure.
     */
    public void ForwardTo(final Context context, final Impl_Type type, final Basic_Info basic_info) {
        new Thread() {
            public void run() {
                super.run();

                try {
                    final ThirdPartInterface impl = getThirdPartInterface(type);

                    impl.Forward(context, basic_info);

                } catch (Exception e) {

                }
            };
        }.start();
    }
    
    public ThirdPartInterface getCurrentIml()
    {
        return mCurrentImpl;
        
    }
    
    /**
     * Call before starting a login so LoginCallBack knows which provider gets the activity result.
     */
    public void setCurrentIml(ThirdPartInterface curInterface)
    {
        mCurrentImpl = curInterface;
    }
    
    public void ResetCurrentIml()
    {
        mCurrentImpl = null;
    }
    
}
