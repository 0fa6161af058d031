/*
 * Keeps one cached wallet account per process and posts a coins-changed Intent over RxBus when the
 * cached coin figures change. Reads either return the cache or fetch the current user's account
 * from the portal server, parse it with Gson, pass it to the caller and then replace the cache.
 * Constructing the singleton subscribes it to the bus, so a coins-succeed event triggers a refetch
 * and a logout event clears the cache. payCoins lowers the cached balance locally, without a
 * network call.
 */
package com.norrenia.lscms.app.business;

import android.content.Intent;
import android.text.TextUtils;

import com.norrenia.core.common.business.IDataCallBack;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.WalletAccountModel;
import com.google.gson.Gson;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 钱包金币信息更新管理器
 */
public class CoinsInfoManager {

    /**
     * Created eagerly, so the bus subscription is registered once, when the class loads.
     */
    private static CoinsInfoManager coinsInfoManager = new CoinsInfoManager();
    /**
     * Null until the first successful fetch and again after logout; the HTTP callback and the
     * main-thread bus handler both write it.
     */
    private WalletAccountModel accountModel;

    private CoinsInfoManager(){
        initRegister();
    }

    public static CoinsInfoManager getInstance(){
        return coinsInfoManager;
    }

    /**
     * 用户消费金币之后使用
     * @param coins
     */
    public void payCoins(double coins){
        if(accountModel!=null) {
            // Double.compare gives -1 when the balance is below the amount, e.g. balance 5.0 and
            // coins 8.0, so nothing is deducted or posted; with equal values the balance drops to
            // 0.
            if(Double.compare(accountModel.getCoins(),coins)==-1){
                return;
            }
            accountModel.setCoins(accountModel.getCoins()-coins);
            sendChanged();
        }
    }

    /**
     * 获取账户金币信息
     * @param isFromNet
     * @param dataCallBack
     */
    public void getCoinsInfo(boolean isFromNet,final IDataCallBack<WalletAccountModel> dataCallBack){
        // With a cache and isFromNet false the callback runs at once; otherwise it runs when the
        // HTTP response arrives.
        if(accountModel!=null&&!isFromNet){
            if(dataCallBack!=null){
                dataCallBack.callBack(accountModel);
            }
        }else{
            // Also reached when nothing is cached, even if isFromNet is false.
            getCoinsFromNet(dataCallBack);
        }
    }

    /**
     * Prefers cached data when it exists.
     */
    public void getCoinsInfo(final IDataCallBack<WalletAccountModel> dataCallBack){
        getCoinsInfo(false,dataCallBack);
    }

    /**
     * 从网络获取金币信息
     * @param dataCallBack
     */
    private void getCoinsFromNet(final IDataCallBack<WalletAccountModel> dataCallBack){

        String url = App.getInstance().getmSession().getPortalServerUrl()
                + "/public/users/current/account";


        HttpUtil.doGet(url, App.getInstance().getCurrentToken(), new IHttpResponseListener() {

            @Override
            public void onComplete(Object tag, String result) {
                try {
                    WalletAccountModel newModel =
                            new Gson().fromJson(result, WalletAccountModel.class);
                    if (dataCallBack != null) {
                        // The caller gets the new model before the cache is replaced and before
                        // any change event.
                        dataCallBack.callBack(newModel);
                    }
                    // Each figure is compared with exact equality; a first fetch always posts.
                    if(accountModel==null
                            ||accountModel.getCoins()!=newModel.getCoins()
                            ||accountModel.getTotal_charge_coins()!=newModel.getTotal_charge_coins()
                            ||accountModel.getTotal_charge_money()!=newModel.getTotal_charge_money()
                            ||accountModel.getTotal_earning_coins()!=newModel.getTotal_earning_coins()
                            ||accountModel.getTotal_spending_coins()!=newModel.getTotal_spending_coins()) {
                        sendChanged();
                    }
                    accountModel = newModel;
                } catch (Exception e) {
                    // If parsing throws, the caller is never called back and the cache keeps its
                    // old value.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object tag, ApiException e) {
                if(e!=null){
                    e.printStackTrace();
                }
                if (dataCallBack != null) {
                    // On a network error the caller gets null and the cache is left unchanged.
                    dataCallBack.callBack(null);
                }

            }
        });

    }

    private void initRegister() {
        // 注册RxBus 事件 ，消费金币之后更新本地界面
        RxBus.getInstance().toObserverable(Intent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent o) {
                        if (TextUtils.equals(o.getAction(), "com.norrenia.core.common.Util.coins.succeed")) {

                            getCoinsFromNet(new IDataCallBack<WalletAccountModel>() {
                                @Override
                                public void callBack(WalletAccountModel data) {
                                    // Posts regardless of the result, even null after an error, on
                                    // top of any event posted by the comparison.
                                    sendChanged();
                                }
                            });
                        } else if (TextUtils.equals(o.getAction(), "com.norrenia.core.common.Util.platform.logout")) {
                            // Clearing the cache sends the next read to the network.
                            accountModel = null;
                            sendChanged();
                        }

                    }
                });
    }

    private void sendChanged(){
        RxBus.getInstance().post(new Intent().setAction("com.norrenia.core.common.Util.coins.changed"));
    }
}
