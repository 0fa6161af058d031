/*
 * Singleton that holds the Youzan SDK setup and shop details. init starts the SDK and stores a
 * data controller, which later calls use for the backend host and token. getShopBaseInfo fetches
 * and caches the shop info and its URL. clearYZ logs the user out of the SDK and then out of the
 * backend. init has to run first, or the backend calls are skipped.
 */
package com.norrenia.youzhanshop;

import android.content.Context;

import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.google.gson.Gson;
import com.youzan.androidsdk.YouzanPreloader;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

/*******************************************************************************
 * Description: 有赞基础功能初始化 打开商城首页
 ******************************************************************************/
public class YZApp {

    /**
     * Client id used by the one-argument init.
     */
    public static final String YOU_ZAN_CLIENT_ID = "YOUR_YOUZAN_CLIENT_ID";

    private static YZApp instance = new YZApp();

    private IYZDataController dataController;

    private ShopInfo shopInfo;

    /**
     * Set only when shop info is fetched successfully; null until then.
     */
    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    private YZApp() {

    }

    public static YZApp getInstance() {
        return instance;
    }

    /**
     * @param context
     * @param dataControl 有赞必须数据
     */
    public void init(final Context context, IYZDataController dataControl) {
        String clientId = YOU_ZAN_CLIENT_ID;
        init(context, clientId, dataControl);
    }

    /**
     * @param context
     * @param appKey
     * @param dataControl 有赞必须数据
     */
    public void init(final Context context, final String appKey, IYZDataController dataControl) {
        YouzanSDK.init(context, appKey, new YouzanBasicSDKAdapter());
        this.dataController = dataControl;
    }

    /**
     * 清除有赞数据
     * @param context
     */
    public void clearYZ(Context context) {
        YouzanSDK.userLogout(context);
        appLogOutYZ();
    }

    public void initPreloadHtml(final Context context,String html){
        YouzanPreloader.preloadHtml(context, html);
    }

    public IYZDataController getDataController() {
        return dataController;
    }

    /**
     * 数据中心登出有赞用户
     */
    private void appLogOutYZ(){
        if(dataController != null) {
            String url = dataController.getAppBaseHostUrl() + "/public/users/youzan/logout";
            // Sent with empty parameters and the controller's token; the result is not examined
            // here.
            HttpUtil.doPost(url, new HttpParameters(), dataController.getToken(), null);
        }
    }

    /**
     * 获取商铺基础信息
     */
    public ShopInfo getShopBaseInfo(){
        ShopInfo shopInfo = null;
        // Cached shop info is returned without a network call.
        if(getInstance().shopInfo != null){
             shopInfo = getInstance().shopInfo;
        }else{
            if(dataController != null){
                String url = dataController.getAppBaseHostUrl() + "/public/users/youzan/shop";
                // Fetched without a token, unlike the logout request.
                String res = HttpUtil.executeGet(url, new HttpParameters(),null);
                try {
                    shopInfo = new Gson().fromJson( res ,ShopInfo.class);
                    // A response is cached only if it parses and has a nonzero sid; otherwise null
                    // is returned and the next call fetches again.
                    if(shopInfo != null && shopInfo.getSid() != 0){
                        getInstance().shopInfo = shopInfo;
                        baseUrl = shopInfo.getUrl();
                        return shopInfo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            shopInfo = null;
        }

        return shopInfo;
    }
}
