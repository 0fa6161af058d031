package com.norrenia.payinntegration.business;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays through WeChat. The pay info is the server's JSON of the prepaid order (appid, partnerid,
 * prepayid, package, noncestr, timestamp, sign); WeChat answers through the app's
 * WXPayEntryActivity, which hands the answer to onResp.
 */
public class WXPay extends AbsPay {
    /** The payment waiting for WeChat's answer. */
    private static WXPay waiting;

    WXPay(Activity activity, String orderSn, OnPayListener listener) {
        super(activity, orderSn, listener);
    }

    @Override
    public void pay(String payInfo) {
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(payInfo);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            // Only package has a default. Any other missing field fails the payment with nothing
            // sent to WeChat.
            req.packageValue = json.optString("package", "Sign=WXPay");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            onPayResult(ERR_FAILED, "支付信息有误");
            return;
        }
        // Set before sendReq so that WeChat's answer finds this payment. Only one payment waits at
        // a time: a second pay replaces the first, which then never hears back.
        waiting = this;
        if (!WXAPIFactory.createWXAPI(activity, req.appId).sendReq(req)) {
            // WeChat was not opened; clearing the field keeps a later answer from reaching this
            // payment.
            waiting = null;
            onPayResult(ERR_FAILED, "无法打开微信");
        }
    }

    /** WeChat's answer to the payment sent last. */
    public static void onResp(BaseResp resp) {
        // The field is read and cleared so each payment hears at most once. An answer with no
        // payment waiting is dropped.
        WXPay pay = waiting;
        waiting = null;
        if (pay != null) {
            pay.onPayResult(resp.errCode, resp.errStr);
        }
    }
}
