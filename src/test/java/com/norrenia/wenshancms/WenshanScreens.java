package com.norrenia.wenshancms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.wenshancms.login.Account;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content server for this version's screens, its sign-in, and the screens as they open. */
public class WenshanScreens {
    public final ContentServer server;
    public final App app = App.getInstance();

    public WenshanScreens() throws Exception {
        server = ContentServer.start(0);
        app.getSharedPreferences(CoreApp.PREFS_SERVER, 0).edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
    }

    public void logIn(String name, String password) throws Exception {
        JSONObject login = new JSONObject(HttpUtil.execute(app.getServiceAPI().makeUrl("services/user/login.json"),
                new HttpParameters(new JSONObject().put("username", name).put("password", password)), null));
        JSONObject user = login.getJSONObject("user");
        app.setUser_2(new Account(login.getString("token"), user.getLong("uid"), user.getString("name")));
    }

    /**
     * Runs the main looper (and so the answers of the server) until the condition holds, for at
     * most 30 s of real time however slow the machine.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.call() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** Starts the activity of the intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent) throws Exception {
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        A act = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /** Opens the fragment in the shared fragment host with the arguments, as a screen that no code hosts. */
    public <A extends Activity> A host(String fragment, Bundle args) throws Exception {
        DefaultFragmentActivity.start(app, fragment, args);
        return open(next());
    }

    public Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The first view of the type in the tree, or null. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void screenshot(Activity act, String name) throws Exception {
        View root = act.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/" + name);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
