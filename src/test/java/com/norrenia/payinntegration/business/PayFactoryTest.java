package com.norrenia.payinntegration.business;

import android.app.Activity;
import android.content.Intent;

import com.norrenia.wscms.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A charge as the wallet pays it (PayFactory for the pay type, then the server's pay info); the
 * pay stand-ins never pay, so every order ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFactoryTest {
    private final List<String> answers = new ArrayList<>();
    private final AbsPay.OnPayListener listener = new AbsPay.OnPayListener() {
        @Override
        public void onPaySucceed(String payOrder) {
            answers.add("paid " + payOrder);
        }

        @Override
        public void onPayFailed(int errCode, String payOrder, String errMsg) {
            answers.add(errCode + " " + payOrder);
        }
    };

    @Test
    public void wechatAndAlipayAnswerUnpaidAndBadPayInfoFails() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);

        PayFactory.createPay(activity, 1001, "order-1", listener).pay("{\"appid\":\"wx1\",\"partnerid\":\"10\","
                + "\"prepayid\":\"wx2\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals("-2 order-1", answers.get(0));

        PayFactory.createPay(activity, 1002, "order-2", listener).pay("signed-order");
        for (long end = System.currentTimeMillis() + 30000; answers.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("-2 order-2", answers.get(1));

        PayFactory.createPay(activity, 1001, "order-3", listener).pay("not json");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("-1 order-3", answers.get(2));
        assertEquals(3, answers.size());
    }
}
