/*
 * Stand-in for the Alipay SDK's PayTask (a pay service that can't be had). No payment is ever
 * made: each order answers unpaid, as a user who cancels ("6001").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        return result;
    }
}
