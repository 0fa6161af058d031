package com.norrenia.youzhanshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.youzhanshop.frag.YouzanFragment;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop as the lscms app opens it (its YZController hands YZApp the server and the user): the
 * shop's page, whose address the server gives, in the Youzan browser under a white top bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class YZShopUtilTest {
    private ContentServer server;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences(CoreApp.PREFS_SERVER, Context.MODE_PRIVATE)
                .edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
        YZApp.getInstance().init(RuntimeEnvironment.getApplication(), new IYZDataController() {
            public boolean isLogin() {
                return false;
            }

            public String getAppBaseHostUrl() {
                return CoreApp.getInstance().getBaseServerUrl();
            }

            public String getToken() {
                return null;
            }

            public void goLogin(Context context, Action1<Boolean> loginBackAction) {
                calls.add("login");
            }

            public Intent getSelectFileStartIntent() {
                return null;
            }

            public void onUICreate(Context context) {
                calls.add("create");
            }

            public void onUIDestroy() {
            }

            public void onShare(Context context, View parent, GoodsShareModel shareData) {
                calls.add("share " + shareData.getTitle());
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shopOpensTheServersShopPage() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        YZShopUtil.goYZShop(caller);
        Intent started = null;
        long end = System.currentTimeMillis() + 30000;
        while ((started = shadowOf(caller).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) fail("shop not opened");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        WhiteTopBarActivity host = Robolectric.buildActivity(WhiteTopBarActivity.class, started).setup().get();
        assertEquals("商城", host.getTopBarTitleText().getText().toString());
        assertEquals(4021, YZApp.getInstance().getShopBaseInfo().getSid());

        YouzanBrowser browser = (YouzanBrowser) host.findViewById(R.id.youzan_browser);
        String url = shadowOf((WebView) browser).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.getPort() + "/youzan/shops/4021", url);
        assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof YouzanFragment);

        // The page's login and share buttons reach the app.
        browser.new Bridge().login();
        browser.new Bridge().share("文山特产商城", "", url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[create, login, share 文山特产商城]", calls.toString());
    }
}
