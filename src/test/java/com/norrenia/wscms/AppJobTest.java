package com.norrenia.wscms;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.wscms.util.tplogin.ThirdPartManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run a job of the program against the content server (started with its
 * seed, the app's server setting pointing at it), with the steps a user takes between screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WscmsStart.RealTabHost.class, WscmsStart.RealTabSpec.class})
public abstract class AppJobTest {
    protected ContentServer server;

    @Before
    public void startServer() throws Exception {
        // Cleared before the test too, in case a test outside this base left the statics set.
        newProcess();
        server = WscmsStart.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // And after, so a test of any other class starts without this test's manager.
        newProcess();
    }

    /**
     * Robolectric gives each test a new app but keeps the classes' statics: the sign-in and share
     * manager (which keeps a WeChat client of its app) is dropped, to be made anew as in a new
     * process, and so is its flag of a share dialog open (which an earlier test may have left open).
     */
    public static void newProcess() throws Exception {
        Field manager = ThirdPartManager.class.getDeclaredField("mInstance");
        // The fields are private statics, so they are opened by reflection and set with no
        // instance (null).
        manager.setAccessible(true);
        manager.set(null, null);
        Field sharing = ThirdPartManager.class.getDeclaredField("mIsSharing");
        sharing.setAccessible(true);
        sharing.set(null, false);
    }

    /** Starts the screen that the app was asked to start last (by any of its screens); null if none. */
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each call yields the next
        // request once. setup() takes the screen through create, start and resume with that
        // intent.
        return intent == null ? null : Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Taps the view and starts the screen that the tap opens. */
    public static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return next();
    }

    /** Lets the app run until the condition holds, or fails (WscmsStart.until). */
    public static void until(Callable<Boolean> done) throws Exception {
        WscmsStart.until(done);
    }

    public static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    public static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** Launches the app and signs in as the seed's reader (stubs/seed/users.json); returns the columns. */
    protected static Activity columnsSignedIn() throws Exception {
        Activity columns = WscmsStart.launch();
        // Signs in through the API directly, without the sign-in screen.
        App.getInstance().getApi().getAccountApi().login("wsreader", "reader5001");
        return columns;
    }
}
