/*
 * Picks the payment class for a pay type. Only 1002 yields AliPay; every other value, including
 * 1001 and unknown types, yields WXPay.
 */
package com.norrenia.payinntegration.business;

import android.app.Activity;

/**
 * Makes the payment for a pay type: 1001 WeChat, 1002 Alipay.
 */
public class PayFactory {
    public static final int TYPE_WECHAT = 1001;
    public static final int TYPE_ALIPAY = 1002;

    public static AbsPay createPay(Activity activity, int type, String orderSn, AbsPay.OnPayListener listener) {
        if (type == TYPE_ALIPAY) {
            return new AliPay(activity, orderSn, listener);
        }
        return new WXPay(activity, orderSn, listener);
    }
}
