package com.norrenia.payinntegration.business;

import android.app.Activity;

import com.norrenia.lscms.app.LscmsScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A charge as the wallet pays it (PayFactory for the pay type, then the server's pay info); the
 * pay stand-ins never pay, so every order ends unpaid, and pay info that is not WeChat's fails.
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
    public void alipayAnswersUnpaidAndBadWechatPayInfoFails() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);

        // A WeChat charge that WeChat answers unpaid is UserPagesTest's.
        PayFactory.createPay(activity, 1002, "order-2", listener).pay("signed-order");
        LscmsScreens.waitFor(() -> !answers.isEmpty());
        assertEquals("-2 order-2", answers.get(0));

        PayFactory.createPay(activity, 1001, "order-3", listener).pay("not json");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("-1 order-3", answers.get(1));
        assertEquals(2, answers.size());
    }
}
