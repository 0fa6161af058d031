package com.norrenia.shop.busniness;

import com.norrenia.core.common.business.IDataCallBack;
import com.norrenia.core.network.datarequest.DataRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The shop's cache of the coin balance over an IShop that counts its calls (the lscms App's
 * ShopImp, whose coins UserPagesTest reads, answers from the network on other threads): fetched
 * once and then served from the cache, fetched again when asked, and lowered by a payment.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCoinsManagerTest {
    private final List<Object> calls = new ArrayList<Object>();
    private double balance = 120;

    @Test
    public void balanceIsCachedUntilForcedAndPaymentsLowerIt() {
        ShopImpManager.getInstance().setiShop(new IShop() {
            @Override
            public void getUserMoneyInfo(boolean isFromNet, DataRequest.DataCallback<Double> dataCallBack) {
                calls.add("fetch");
                dataCallBack.onSuccess(false, balance);
            }

            @Override
            public void payUserMoney(double price) {
                calls.add("pay " + price);
                balance -= price;
            }
        });
        IDataCallBack<Double> read = new IDataCallBack<Double>() {
            @Override
            public void callBack(Double data) {
                calls.add(data);
            }
        };
        ShopCoinsManager coins = ShopCoinsManager.getInstance();
        coins.getTotalInfo(false, read);
        coins.getTotalInfo(false, read);
        coins.payMoney(20);
        coins.getTotalInfo(false, read);
        balance = 500;
        coins.getTotalInfo(true, read);
        assertEquals("[fetch, 120.0, 120.0, pay 20.0, 100.0, fetch, 500.0]", calls.toString());
    }
}
