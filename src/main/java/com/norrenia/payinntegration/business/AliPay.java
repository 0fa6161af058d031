package com.norrenia.payinntegration.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays through the Alipay SDK. The pay info is the signed order string; the SDK's answer comes
 * on a worker thread and is handed to the listener on the main thread.
 */
public class AliPay extends AbsPay {

    AliPay(Activity activity, String orderSn, OnPayListener listener) {
        super(activity, orderSn, listener);
    }

    @Override
    public void pay(final String payInfo) {
        // The Handler is bound to the main looper so that the listener always runs on the main
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user leaves Alipay, so it runs on its own thread. Passing
                // true shows the SDK's loading view.
                final Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        // "9000" counts as paid and "6001" as cancelled. Any other status, or none
                        // at all, is a failure, reported with the SDK's memo.
                        if ("9000".equals(status)) {
                            onPayResult(ERR_OK, null);
                        } else if ("6001".equals(status)) {
                            onPayResult(ERR_CANCEL, result.get("memo"));
                        } else {
                            onPayResult(ERR_FAILED, result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }
}
