package com.norrenia.payinntegration.business;

import android.app.Activity;

/**
 * A payment of one order through one pay channel. pay() takes the signed pay info that the
 * server made for the order; the listener hears how it ended (error code -2: the user cancelled).
 */
public abstract class AbsPay {

    public interface OnPayListener {
        void onPaySucceed(String payOrder);

        void onPayFailed(int errCode, String payOrder, String errMsg);
    }

    /**
     * WXPay passes WeChat's own errCode through unchanged, so onPayFailed may see codes other than
     * these three.
     */
    public static final int ERR_OK = 0;
    public static final int ERR_FAILED = -1;
    public static final int ERR_CANCEL = -2;

    protected final Activity activity;
    protected final String orderSn;
    protected final OnPayListener listener;

    protected AbsPay(Activity activity, String orderSn, OnPayListener listener) {
        this.activity = activity;
        this.orderSn = orderSn;
        this.listener = listener;
    }

    public abstract void pay(String payInfo);

    /**
     * Nothing is reported without a listener. Any non-zero code counts as a failure and reaches
     * the listener as is.
     */
    protected void onPayResult(int errCode, String errMsg) {
        if (listener == null) {
            return;
        }
        if (errCode == ERR_OK) {
            listener.onPaySucceed(orderSn);
        } else {
            listener.onPayFailed(errCode, orderSn, errMsg);
        }
    }
}
