package com.norrenia.lscms.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrenia.core.CoreApp;
import com.norrenia.core.common.model.Account;
import com.norrenia.core.common.view.UserAgreementManger;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lscms.app.business.AppLiveServiceADHelper;
import com.norrenia.lscms.app.business.ShopImp;
import com.norrenia.lscms.app.business.YZController;
import com.norrenia.lscms.app.view.UserAgreement;
import com.norrenia.lzcms.liveroom.business.AppManager;
import com.norrenia.lzcms.liveroom.business.IApp;
import com.norrenia.shop.busniness.ShopImpManager;
import com.norrenia.youzhanshop.YZApp;

/**
 * The lscms app: the shared CoreApp (server setting, signed-in user and token) with the servers
 * of its session, the activity on top, and the hooks the live room, the Youzan shop, the shop's
 * coins and the user agreement read from their holders, registered at start.
 */
public class App extends CoreApp implements IApp {
    /** Posted on the bus when a user signs in or out. */
    public static final String LOGIN_OK_ACTION = "com.norrenia.lscms.app.util.IntentConstants_LOGIN_OK_ACTION";
    /**
     * LOGIN_OK_ACTION is posted on every sign-in or sign-out. LOGOUT_ACTION is posted only on
     * sign-out, after it.
     */
    public static final String LOGOUT_ACTION = "com.norrenia.core.common.Util.platform.logout";

    /**
     * Every Session getter reads the server setting at call time, so a changed setting shows at
     * once.
     */
    private final Session mSession = new Session();
    private Activity mTopActivity;

    public static App getInstance() {
        return (App) CoreApp.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            // Cleared only when that same activity is destroyed, not on pause, so it can point to
            // an activity that is paused or stopped.
            public void onActivityResumed(Activity a) { mTopActivity = a; }
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) { if (mTopActivity == a) mTopActivity = null; }
        });
        // Filled once at start. The live room, shop and agreement code get these hooks only
        // through their holders.
        AppManager.getInstance().setIApp(this);
        AppManager.getInstance().setAppAD(new AppLiveServiceADHelper());
        YZApp.getInstance().init(this, new YZController());
        ShopImpManager.getInstance().setiShop(new ShopImp());
        UserAgreementManger.getInstance().setUserAgreement(new UserAgreement());
    }

    /** Tells the bus when the user signs in or out. */
    @Override
    public void setUser_2(Account account) {
        // Read before the change so a switch can be seen. A token refresh while signed in posts
        // nothing. A sign-out posts LOGIN_OK_ACTION and then LOGOUT_ACTION, so subscribers to the
        // first must check isLogin.
        boolean wasLogin = isLogin();
        super.setUser_2(account);
        if (wasLogin != isLogin()) {
            RxBus.getInstance().post(new Intent(LOGIN_OK_ACTION));
            if (wasLogin) {
                RxBus.getInstance().post(new Intent(LOGOUT_ACTION));
            }
        }
    }

    public Session getmSession() {
        return mSession;
    }

    public String getPotrtServerUrl() {
        return mSession.getPortalServerUrl();
    }

    /**
     * Signed in means only that the current token is non-empty.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getCurrentToken());
    }

    /** The activity last resumed and not yet destroyed, or null. */
    public Activity getTopActivity() {
        return mTopActivity;
    }

    /** The web page of a content item, to which its id is added. */
    public String getContentShareUrl() {
        // The trailing slash lets the id be added as is: id 42 gives ".../share/content/42".
        return getBaseServerUrl() + "/share/content/";
    }

    @Override
    public String getMobileWebUrl() {
        return getBaseServerUrl();
    }

    /**
     * The servers of the platform; all are the content server of the server setting.
     */
    public class Session {
        public String getContentcmsServerUrl() {
            return getBaseServerUrl();
        }

        public String getPortalServerUrl() {
            return getBaseServerUrl();
        }

        public String getLiveServerUrl() {
            return getBaseServerUrl();
        }

        public String getCommunityServerUrl() {
            return getBaseServerUrl();
        }

        public String getPaikeServerUrl() {
            return getBaseServerUrl();
        }
    }
}
