/*
 * Opens shop pages in a WhiteTopBarActivity that hosts YouzanFragment. The entry points that take
 * no URL first fetch shop info on an io thread through YZApp. They then switch to the main thread
 * and launch the page, or do nothing if no shop info came back.
 */
package com.norrenia.youzhanshop;

import android.content.Context;
import android.content.Intent;

import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.youzhanshop.frag.YouzanFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/*******************************************************************************
 * Description: 有赞用户相关工具类
 ******************************************************************************/
public class YZShopUtil {

    /**
     * 打开我的商城首页
     *
     * @param context
     */
    public static void goYZShop(final Context context) {
        // 获取shopBaseInfo
        Observable.just(null).observeOn(Schedulers.io()).map(new Func1<Object, ShopInfo>() {
            @Override
            public ShopInfo call(Object o) {
                // Runs on the io scheduler, so the blocking fetch in getShopBaseInfo stays off the
                // main thread.
                return YZApp.getInstance().getShopBaseInfo();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseAction<ShopInfo, Context>(context) {
            @Override
            public void call(Context control, ShopInfo data) {
                // A null result, from a failed fetch or a missing controller, opens nothing and
                // reports nothing.
                if (data != null) {
                    goYZShop(control, data.getUrl());
                }
            }
        });

    }

    /**
     * 打开有赞 商城网页
     *
     * @param context
     * @param shopWebUrl
     */
    public static void goYZShop(final Context context, String shopWebUrl) {
        goYZShopWebPage(context, shopWebUrl, "商城");
    }

    /**
     * 用户订单页面
     * @param context
     */
    public static void goYZUserOrderPage(final Context context) {
        // 获取shopBaseInfo
        Observable.just(null).observeOn(Schedulers.io()).map(new Func1<Object, ShopInfo>() {
            @Override
            public ShopInfo call(Object o) {
                // Same io-thread fetch as goYZShop; cached info is reused after the first
                // successful call.
                return YZApp.getInstance().getShopBaseInfo();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseAction<ShopInfo, Context>(context) {
            @Override
            public void call(Context control, ShopInfo data) {
                if (data != null) {
                    // The order page is built from the shop's sid rather than its stored URL.
                    String url = "https://h5.youzan.com/v2/orders/all?kdt_id="+data.getSid();
                    goYZShopWebPage(control, url, "商城订单");
                }
            }
        });
    }

    /**
     * 打开网页
     * @param context
     * @param shopWebUrl
     * @param title
     */
    public static void goYZShopWebPage(final Context context, String shopWebUrl,String title) {
        // The extras pass the fragment class name, the title and the page URL under fixed keys.
        Intent intent = new Intent(context,WhiteTopBarActivity.class);
        intent.putExtra("com.norrenia.lzcms.liveroom.DefaultFragmentActivity_fragment_name", YouzanFragment.class.getName());
        intent.putExtra("com.norrenia.lzcms.liveroom.WhiteTopBarActivity_title", title);
        intent.putExtra("com.norrenia.youzhanshop.frag.YouzanFragment_web_url", shopWebUrl);
        context.startActivity(intent);
    }


    /**
     * 登出用户
     */
    public static void logOutYZ(Context context) {
        // Delegates to clearYZ, which logs out of the SDK and then out of the backend.
        YZApp.getInstance().clearYZ(context);
    }


}
