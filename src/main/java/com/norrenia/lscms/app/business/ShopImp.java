/*
 * Implements the shop's wallet interface on top of CoinsInfoManager. Balance requests are
 * forwarded with a UserMoneyCallBack, which turns the WalletAccountModel result into a Double coin
 * amount for the shop's DataCallback. Payments pass the price straight through.
 */
package com.norrenia.lscms.app.business;

import com.norrenia.core.common.business.IDataCallBack;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.model.WalletAccountModel;
import com.norrenia.shop.busniness.IShop;

public class ShopImp implements IShop {

    @Override
    public void getUserMoneyInfo(boolean isFromNet, DataRequest.DataCallback<Double> dataCallBack) {
        CoinsInfoManager.getInstance().getCoinsInfo(isFromNet, new UserMoneyCallBack(dataCallBack));
    }

    @Override
    public void payUserMoney(double price) {
        CoinsInfoManager.getInstance().payCoins(price);
    }

    class UserMoneyCallBack implements IDataCallBack<WalletAccountModel>{

        private DataRequest.DataCallback<Double> dataCallBack;

        /**
         * The raw DataCallback parameter is stored in a Double-typed field, so an unchecked
         * assignment takes place here.
         */
        public UserMoneyCallBack(DataRequest.DataCallback dataCallBack) {
            this.dataCallBack = dataCallBack;
        }

        @Override
        public void callBack(WalletAccountModel data) {
            // A null model is reported as an ApiException failure; a null caller callback makes
            // the result silently ignored.
            if (data != null && dataCallBack != null){
                // The first argument to onSuccess is always false here, whatever isFromNet was.
                dataCallBack.onSuccess(false, data.getCoins());
            }else {
                if (dataCallBack != null){
                    dataCallBack.onFail(new ApiException("money info is null"));
                }
            }
        }
    }
}
