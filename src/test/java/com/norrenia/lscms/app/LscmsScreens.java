package com.norrenia.lscms.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.model.Account;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the lscms screen tests share: the content server that the App points at, a signed-in seed
 * user, waiting for the answers, the texts on a screen, and a screenshot under target/.
 */
public final class LscmsScreens {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private LscmsScreens() {
    }

    /** Starts the content server and points the App at it, with a network to play over. */
    public static ContentServer startServer() throws Exception {
        // Port 0 asks for any free port; the port actually taken is read back below and stored
        // where the App looks for it.
        ContentServer server = ContentServer.start(0);
        App app = App.getInstance();
        // commit() writes synchronously, so the port is stored before the first request reads it.
        app.getSharedPreferences(CoreApp.PREFS_SERVER, Context.MODE_PRIVATE).edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's connectivity shadow reports a connected Wi-Fi network, so code that checks
        // for a connection finds one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return server;
    }

    /** Signs in the seed user 1 of the content server. */
    public static void login() {
        App.getInstance().setUser_2(new Account("seed-token-1", new Account.User(1, "文山网友")));
    }

    /**
     * Runs the main looper, and the threads it waits for, until the condition holds, for at most
     * 30 s of real time however slow the machine.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks every 10 ms against wall-clock time. Each pass runs the tasks posted to the main
        // looper, so answers delivered there become visible.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        // One last check after the deadline, so a condition met at the final moment still passes;
        // otherwise this fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(final View root, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).contains(text);
            }
        });
    }

    /** The texts of the shown TextViews under the view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is INVISIBLE or GONE adds nothing, and neither does anything under it, so
        // hidden text never satisfies waitForText.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Each text ends with '\n' in depth-first order, so tests can match neighbouring views
            // as "A\nB".
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The first view under the root of the class, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Unlike texts and findText, this ignores visibility. The root itself is checked first,
        // then its children depth-first.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown TextView under the view with that text, or null. */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only the whole text matches, not a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the activity that was asked for next. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call checks the following
        // start. The intent is passed on so its extras reach the new activity.
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the screen into target/screens/NAME.png (under a native graphics test). */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has not been laid out yet, because its width or
        // height is 0 then.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
