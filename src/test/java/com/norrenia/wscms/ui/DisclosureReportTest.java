package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.ChoosePhotos;
import com.norrenia.wscms.util.UtilHelp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisclosureReportTest {
    private ContentServer server;
    private App app;
    private AppApiImpl api;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        app = App.getInstance();
        app.getSharedPreferences(App.PREFS_SERVER, 0).edit().putInt(App.KEY_PORT, server.getPort()).commit();
        app.Init(app);
        api = (AppApiImpl) app.getApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Composes a disclosure with two photos picked in ChoosePhotos and submits it. */
    private DisclosureReport submit() throws Exception {
        ArrayList<String> photos = new ArrayList<String>();
        for (int color : new int[] {0xFFE53935, 0xFF1E88E5}) {
            File file = new File(app.getCacheDir(), "photo" + photos.size() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            photos.add(file.getPath());
        }
        DisclosureReport act = Robolectric.buildActivity(DisclosureReport.class, new Intent()).setup().get();
        act.findViewById(R.id.disclosure_report_add).performClick();
        Intent choose = shadowOf(act).getNextStartedActivity();
        assertEquals(ChoosePhotos.class.getName(), choose.getComponent().getClassName());
        shadowOf(act).receiveResult(choose, Activity.RESULT_OK, new Intent().putStringArrayListExtra("list", photos));

        ((EditText) act.findViewById(R.id.disclosure_report_title)).setText("河边的垃圾");
        ((EditText) act.findViewById(R.id.disclosure_report_content)).setText("盘龙河边堆了很多垃圾。");
        act.findViewById(R.id.screen_right_btn).performClick();
        for (int i = 0; i < 200 && !act.isFinishing() && !prompted(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return act;
    }

    /** A dialog other than the progress dialog is up. */
    private static boolean prompted() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && !(d instanceof ProgressDialog) && d.isShowing();
    }

    @Test
    public void aDisclosureWithTwoPhotosIsStoredAndListedOnTheBoard() throws Exception {
        app.getApi().getAccountApi().login("wenshan", "wenshan123");
        assertTrue(submit().isFinishing());

        JSONObject list = api.httpGetJson(api.makeUrl("services/service_forum_baoliao_list.json?page=0"));
        JSONObject first = list.getJSONArray("result").getJSONObject(0);
        assertEquals("河边的垃圾", first.getString("node_title"));
        assertEquals("盘龙河边堆了很多垃圾。", first.getString("body"));
        assertEquals("wenshan", first.getString("users_node_name"));
        JSONArray images = first.getJSONArray("field_baoliao_image");
        assertEquals(2, images.length());
        // Each image is served from the stored upload.
        assertTrue(new URL(UtilHelp.getImagePath(images.getString(1))).openStream().read() >= 0);
    }

    @Test
    public void signedOutAsksToLogInAndStoresNothing() throws Exception {
        int nodes = server.list("node").length(), files = server.list("file").length();
        DisclosureReport act = submit();
        assertTrue(prompted());
        assertEquals(nodes, server.list("node").length());
        assertEquals(files, server.list("file").length());
        assertFalse(act.isFinishing());
    }
}
