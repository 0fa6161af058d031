package com.norrenia.youzhanshop;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.common.Util.IntentUtil;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.youzhanshop.frag.YouzanFragment;
import com.youzan.androidsdk.basic.YouzanBrowser;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop as the lscms app opens it (its YZController hands YZApp the server and the user): the
 * shop's page, whose address the server gives, in the Youzan browser under a white top bar; the
 * page's login and share buttons reach the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class YZShopUtilTest {

    @Test
    public void shopOpensTheServersShopPage() throws Exception {
        ContentServer server = LscmsScreens.startServer();
        try {
            final Activity caller = Robolectric.setupActivity(Activity.class);
            YZShopUtil.goYZShop(caller);
            LscmsScreens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(caller).peekNextStartedActivity() != null;
                }
            });
            WhiteTopBarActivity host = Robolectric.buildActivity(WhiteTopBarActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            assertEquals("商城", host.getTopBarTitleText().getText().toString());
            assertEquals(4021, YZApp.getInstance().getShopBaseInfo().getSid());

            YouzanBrowser browser = (YouzanBrowser) host.findViewById(R.id.youzan_browser);
            String url = shadowOf((WebView) browser).getLastLoadedUrl();
            assertEquals("http://127.0.0.1:" + server.getPort() + "/youzan/shops/4021", url);
            assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof YouzanFragment);

            // The login screen is the app's that declares the action (none in the tree does).
            ComponentName loginScreen = new ComponentName(caller, "com.example.LoginScreen");
            shadowOf(caller.getPackageManager()).addActivityIfNotPresent(loginScreen);
            IntentFilter filter = new IntentFilter(IntentUtil.ACTION_LOGIN);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(caller.getPackageManager()).addIntentFilterForActivity(loginScreen, filter);
            browser.new Bridge().login();
            shadowOf(getMainLooper()).idle();
            Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(IntentUtil.ACTION_LOGIN, login.getAction());
            browser.new Bridge().share("文山特产商城", "", url);
            shadowOf(getMainLooper()).idle();
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        } finally {
            server.stop();
        }
    }
}
