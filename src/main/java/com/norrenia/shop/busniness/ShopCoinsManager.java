/*
 * Keeps a process-wide cache of the user's coin balance, fetched through the shop interface from
 * ShopImpManager. The cache holds -1 while the balance is unknown. getTotalInfo serves the cached
 * value or fetches a new one, and only a successful fetch stores the result. payMoney lowers the
 * cache locally and forwards the payment. Intent events on RxBus reset the cache on logout or
 * trigger a refetch when the balance changes.
 */
package com.norrenia.shop.busniness;

import android.content.Intent;

import com.norrenia.core.common.business.IDataCallBack;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShopCoinsManager {
    private static final String MYMONEYINFOCHANGE = "com.norrenia.core.common.Util.coins.changed";
    /**
     * Created eagerly when the class loads, so the bus subscription is set up exactly once.
     */
    private static ShopCoinsManager instance = new ShopCoinsManager();
    /**
     * -1 means not loaded, while 0 is a real cached balance.
     */
    private double totalCoins = -1;
    private ShopCoinsManager() {
        initRegister();
    }

    public static ShopCoinsManager getInstance() {
        return instance;
    }

    /**
     * Example: with a cache of 100, paying 30 leaves 70. With a cache of 0 or -1, nothing is
     * subtracted, but the remote payment is still sent.
     */
    public void payMoney(double payMoney){
        if (totalCoins > 0){
            totalCoins -= payMoney;
        }
        ShopImpManager.getInstance().getiShop().payUserMoney(payMoney);
    }

    public void getTotalInfo(boolean forceFromNet, final IDataCallBack<Double> callBack){
        // After logout the cache is 0 rather than negative, so reads return 0 without going to the
        // network until forceFromNet is set.
        if (totalCoins < 0 || forceFromNet){
            getCoinsFromNet(forceFromNet, callBack);
            return;
        }
        // callBack is used without a null check here, unlike in the network path.
        callBack.callBack(totalCoins);
    }

    private void getCoinsFromNet(boolean forceFromNet, final IDataCallBack<Double> callBack){
        ShopImpManager.getInstance().getiShop().getUserMoneyInfo(forceFromNet, new DataRequest.DataCallback<Double>() {
            @Override
            public void onSuccess(boolean append, Double data) {
                // The caller is answered before the cache is written, so a read made inside the
                // callback still sees the old value.
                if (data != null && callBack != null){
                    callBack.callBack(data);
                    totalCoins = data;
                }
            }

            @Override
            public void onFail(ApiException e) {
                if (callBack != null){
                    // A failure reports 0 to the caller but leaves totalCoins unchanged.
                    callBack.callBack(0d);
                }
            }
        });
    }

    private void initRegister(){
        // Every Intent posted on RxBus arrives here; the subscription is kept for the life of the
        // singleton.
        RxBus.getInstance().toObserverable(Intent.class)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        if (intent.getAction().equals("com.norrenia.core.common.Util.platform.logout")){
                            // Logout sets 0 instead of -1, which hides the old balance without
                            // starting a refetch.
                            totalCoins = 0;
                        }else if (intent.getAction().equals(MYMONEYINFOCHANGE)){
                            // Runs on the io scheduler, so totalCoins may be written from a
                            // background thread. The old balance is marked unloaded first, so
                            // after a failed fetch the next read goes to the network again.
                            totalCoins = -1;
                            getCoinsFromNet(false, new IDataCallBack<Double>() {
                                @Override
                                public void callBack(Double data) {
                                    // A fetched balance is kept by getCoinsFromNet; the 0 of a
                                    // failure is not.
                                }
                            });
                        }
                    }
                });
    }
}
