package com.norrenia.wenshancms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.wenshancms.login.Account;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The content server for this version's screens, its sign-in, and the screens as they open. */
public class WenshanScreens {
    public final ContentServer server;
    public final App app = App.getInstance();

    public WenshanScreens() throws Exception {
        // A new server per instance on a free port.
        server = ContentServer.start(0);
        // The app reads the server's port from this preference. commit() writes synchronously, so
        // the first request already sees it.
        app.getSharedPreferences(CoreApp.PREFS_SERVER, 0).edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
    }

    public void logIn(String name, String password) throws Exception {
        // Signs in over HTTP directly, not through the screen, and sets the returned token, uid
        // and name as the app's user.
        JSONObject login = new JSONObject(HttpUtil.execute(app.getServiceAPI().makeUrl("services/user/login.json"),
                new HttpParameters(new JSONObject().put("username", name).put("password", password)), null));
        JSONObject user = login.getJSONObject("user");
        app.setUser_2(new Account(login.getString("token"), user.getLong("uid"), user.getString("name")));
    }

    /** Starts the activity of the intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent) throws Exception {
        // The intent must name its component. The unchecked cast holds only if the caller's A
        // matches that class.
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        A act = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted while the activity was created and resumed before the caller reads its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /** Opens the fragment in the shared fragment host with the arguments, as a screen that no code hosts. */
    public <A extends Activity> A host(String fragment, Bundle args) throws Exception {
        // Started from the application context, so next() finds it on the application's queue.
        DefaultFragmentActivity.start(app, fragment, args);
        return open(next());
    }

    public Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }
}
