package com.norrenia.wscms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrenia.contentserver.ContentServer;
import com.norrenia.wscms.business.SocirtyNewsEntity.SocirtyNewsChannel;
import com.norrenia.wscms.ui.HeadLineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test: run it with mvn -B test -Dtest=WscmsStart): the content server with its
 * seed, the app launched as the launcher would, run until ColumnsActivity shows the first
 * column's news; prints the screen and writes target/wscms-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {WscmsStart.RealTabHost.class, WscmsStart.RealTabSpec.class})
public class WscmsStart {

    /** Robolectric's own TabHost keeps the tabs to itself: the live page needs Android's. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // An empty shadow in place of Robolectric's own, so TabSpec runs Android's code as TabHost
    // does.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Starts the content server on a free port and points the app's server setting at it. As in a
     * new process, the app's AsyncTasks run one after another on an executor of their own: those
     * that an earlier test left, retrying against its stopped server, hold up none of this test's.
     */
    public static ContentServer startServer() throws Exception {
        // Set before the server starts and before any screen queues a task, so every task of this
        // test uses the new executor.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        ContentServer server = ContentServer.start(0);
        // commit writes the setting before it returns, so the app reads the new host and port on
        // its first request.
        App.getInstance().getSharedPreferences(App.PREFS_SERVER, 0).edit()
                .putString(App.KEY_HOST, "127.0.0.1").putInt(App.KEY_PORT, server.getPort()).commit();
        return server;
    }

    /**
     * Moves the main looper's clock on by ms milliseconds, 50 at a time, running the timers and
     * posts that fall due; worker threads get only 10 ms of real time a step (ms / 5 in all), so
     * this is no wait for a thread or the network: use until for that.
     */
    public static void run(long ms) throws InterruptedException {
        // Each step sleeps 10 ms, then moves the clock 50 ms: run(1500) is 30 steps, 1500 ms of
        // looper time and 300 ms of real time.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Lets the app run until the condition holds, for at most 30 s of real time however slow the
     * machine; fails the test when it does not hold by then.
     */
    public static void until(Callable<Boolean> done) throws Exception {
        // The condition is checked before each step; past the deadline it is checked once more, so
        // one that turns true at the last moment still passes.
        for (long end = System.currentTimeMillis() + 30000; !done.call(); run(50))
            if (System.currentTimeMillis() > end)
                assertTrue("timed out", done.call());
    }

    /** Launches the app's launcher activity and runs it until it starts the next screen, which is started too. */
    public static Activity launch() throws Exception {
        App app = App.getInstance();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity first = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        final Intent[] next = new Intent[1];
        // An array, as the lambda cannot assign a local; it holds the intent the first screen
        // asked for.
        until(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                .asSubclass(Activity.class), next[0]).setup().get();
    }

    /** The news list of the column of this type, once its fragment's view exists; else null. */
    public static ListView columnList(FragmentActivity act, int type) {
        return columnList(act.getSupportFragmentManager(), type);
    }

    /** The same among the fragments of a manager and the fragments they hold. */
    static ListView columnList(FragmentManager fm, int type) {
        ListView list = null;
        // Guarded against a null fragment list as well as an empty one; the list is read afresh on
        // each pass.
        for (int i = 0; fm.getFragments() != null && i < fm.getFragments().size(); i++) {
            Fragment f = fm.getFragments().get(i);
            // Only a column fragment whose view exists counts; its arguments are read without a
            // null check.
            if (f instanceof HeadLineFragment && f.getView() != null && f.getArguments().getInt("columntype") == type)
                return ((PullToRefreshListView) f.getView().findViewById(R.id.news_scroll_layout)).getRefreshableView();
            // Child managers are searched depth first, only in added fragments and only while
            // nothing was found; a match at this level still returns at once.
            if (f != null && f.isAdded() && list == null) list = columnList(f.getChildFragmentManager(), type);
        }
        return list;
    }

    /** Runs until the column's list holds news, not only its pinned rows. */
    public static ListView loadedColumn(final FragmentActivity act, final int type) throws Exception {
        final ListView[] list = new ListView[1];
        until(() -> hasNews(list[0] = columnList(act, type)));
        return list[0];
    }

    static boolean hasNews(ListView list) {
        for (int i = 0; list != null && i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // Rows of typeId 0 or 1 are news and videos; pinned rows and the others do not count
            // as loaded.
            if (row instanceof SocirtyNewsChannel && ((SocirtyNewsChannel) row).typeId <= 1) return true;
        }
        return false;
    }

    static void texts(View v, StringBuilder out) {
        // Views that are hidden or wholly off-screen are left out with all their children, so only
        // what the screen shows is printed.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void start() throws Exception {
        ContentServer server = startServer();
        try {
            FragmentActivity act = (FragmentActivity) launch();
            loadedColumn(act, 1);
            // A further 1.5 s of looper time, so the work posted after the load is done before the
            // shot.
            run(1500);
            View root = act.getWindow().getDecorView();
            StringBuilder out = new StringBuilder("Screen: " + act.getClass().getName() + "\n");
            texts(root, out);
            System.out.println(out);
            // The bitmap takes the decor view's laid-out size, which setup gave it.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File("target/wscms-start.png");
            FileOutputStream file = new FileOutputStream(png);
            shot.compress(Bitmap.CompressFormat.PNG, 100, file);
            file.close();
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // The server stops even when a wait times out or the shot fails.
            server.stop();
        }
    }
}
