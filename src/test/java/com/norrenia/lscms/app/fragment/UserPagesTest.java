/*
 * Drives the signed-in user's wallet, record pages and messages screen under Robolectric, against
 * a server started by LscmsScreens, after LscmsScreens.login. Screens are started by intent or by
 * fragment class name and picked up with LscmsScreens.next. Server responses arrive
 * asynchronously, so every check polls with waitFor or waitForText. The charge test follows one
 * order from start to finish: a charge option and a pay button start a payment screen, and the
 * pay-entry activity built from that intent is expected to cancel the order. The cancelled order
 * must then appear on the record web page, and the balance is read back through the shop's
 * interface. Web pages are checked by fetching the URL that their WebView loaded.
 */
package com.norrenia.lscms.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.lscms.app.R;
import com.norrenia.shop.busniness.ShopImpManager;
import com.norrenia.wscms.wxapi.WXPayEntryActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.norrenia.lscms.app.LscmsScreens.texts;
import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static com.norrenia.lscms.app.LscmsScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in user's pages against the content server: messages, the coin wallet (a charge
 * ordered and paid through the WeChat stand-in, which never pays) and the web pages of their
 * records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UserPagesTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = LscmsScreens.startServer();
        LscmsScreens.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chargeIsOrderedPaidUnpaidCancelledAndListedInTheRecord() throws Exception {
        // A pay type that the app does not know hides no button.
        server.add("public_pay_types", new JSONObject().put("group", 1).put("key", "unionpay-app"));
        // Hosts WalletFragment by class name in the generic fragment activity and runs it through
        // create, start and resume.
        DefaultFragmentActivity wallet = Robolectric.buildActivity(DefaultFragmentActivity.class, new Intent()
                .putExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME, WalletFragment.class.getName())).setup().get();
        final View root = wallet.getWindow().getDecorView();
        waitForText(root, "300金币\n¥30.0");
        // 120 is the same coin amount that the shop's read is expected to return at the end of the
        // test.
        waitForText(root, "120");
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_alipay).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_weixin_pay).getVisibility());
        ((RecyclerView) root.findViewById(R.id.recycle_charge)).getChildAt(0).performClick();
        root.findViewById(R.id.btn_weixin_pay).performClick();
        // The orders table is read only after the wallet has started its next activity, the
        // payment hand-off.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(wallet).peekNextStartedActivity() != null;
            }
        });
        // The first row of the orders table; the chosen option is expected to have ordered 60
        // coins.
        JSONObject order = server.list("public_charging_orders").getJSONObject(0);
        assertEquals(60, order.getLong("coins"));
        // Only created, not resumed; this step alone is expected to mark the order cancelled and
        // show the cancel toast.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(wallet).getNextStartedActivity()).create();
        final JSONObject cancelled = order;
        // Polls the status field of the order object read above until it reads cancelled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "cancelled".equals(cancelled.optString("status"));
            }
        });
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.relative_pay_record).performClick();
        String record = page(LscmsScreens.next(WhiteTopBarActivity.class));
        // The record page is expected to list the order by its order number, its coins and its
        // status on one line.
        assertTrue(record, record.contains(order.getString("order_sn") + " 60金币 cancelled"));

        // The shop reads the same coins through the app's IShop.
        final List<Double> coins = new ArrayList<>();
        // onFail records nothing, so a failed read shows only as the wait below never seeing
        // 120.0.
        ShopImpManager.getInstance().getiShop().getUserMoneyInfo(true, new DataRequest.DataCallback<Double>() {
            @Override
            public void onSuccess(boolean isAppend, Double data) {
                coins.add(data);
            }

            @Override
            public void onFail(ApiException e) {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coins.contains(120.0);
            }
        });
    }

    @Test
    public void tradeAndReportPagesAreTheSignedInUsers() throws Exception {
        WhiteTopBarActivity.startAct(App.getInstance(), WebTradeRecordFragment.class.getName(), "交易记录");
        String trades = page(LscmsScreens.next(WhiteTopBarActivity.class));
        assertTrue(trades, trades.contains("送礼物 -80金币"));

        // Added for user 1 before the page opens; its id 5 is the same number as the "type"
        // argument passed to the report page.
        server.add("report_reports", new JSONObject().put("id", 5).put("user_id", 1).put("title", "雅安要闻3").put("content", "内容不实"));
        Bundle args = new Bundle();
        args.putLong("type", 5);
        WhiteTopBarActivity.startAct(App.getInstance(), ReportSuccessFragment.class.getName(), "举报", null, args);
        String report = page(LscmsScreens.next(WhiteTopBarActivity.class));
        assertTrue(report, report.contains("雅安要闻3：内容不实 已提交"));
    }

    /** The page that the screen's WebView loaded, fetched from the server. */
    private static String page(WhiteTopBarActivity screen) throws Exception {
        // The last URL that the screen's WebView loaded; its query must carry the signed-in token.
        String url = shadowOf(LscmsScreens.find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("?token=seed-token-1"));
        InputStream in = new URL(url).openStream();
        try {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body would make next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            // Closed in finally, so the stream is released even when reading fails.
            in.close();
        }
    }

    @Test
    public void messagesOfTheUserAreListed() throws Exception {
        WhiteTopBarActivity.startAct(App.getInstance(), MySendCommendFragment.class.getName(), "我的消息");
        WhiteTopBarActivity messages = LscmsScreens.next(WhiteTopBarActivity.class);
        // Waits for the reply notice row, then checks that the replied text is on the same screen.
        waitForText(messages.getWindow().getDecorView(), "雨城小李 回复了你");
        assertTrue(texts(messages.getWindow().getDecorView()).contains("说得好"));
    }
}
