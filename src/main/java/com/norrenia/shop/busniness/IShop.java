package com.norrenia.shop.busniness;

import com.norrenia.core.network.datarequest.DataRequest;

/**
 * The app's wallet as the shop sees it: the user's coin balance, and paying with coins.
 */
public interface IShop {
    /**
     * The balance comes back through the callback, not as a return value.
     */
    void getUserMoneyInfo(boolean isFromNet, DataRequest.DataCallback<Double> dataCallBack);

    void payUserMoney(double price);
}
