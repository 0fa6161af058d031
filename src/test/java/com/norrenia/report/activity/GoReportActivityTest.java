/*
 * Starts the report screen the way its callers do, through GoReportActivity.start from a plain
 * activity. It then builds the intent that call recorded and waits for the reasons to load from
 * the server. The app is CoreApp here, and setUp only stores the server's port; each test sets the
 * signed-in user itself. choose selects a reason by position and taps submit, and the results are
 * read back from the report_reports table for source id 42.
 */
package com.norrenia.report.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.model.Account;
import com.norrenia.report.R;
import com.norrenia.report.business.ReportType;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reporting a short video as its player's menu does: the reasons the server gives for content,
 * the chosen one posted with the signed-in user's token and stored; without a user the server's
 * refusal is shown and nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class GoReportActivityTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences(CoreApp.PREFS_SERVER, Context.MODE_PRIVATE)
                .edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GoReportActivity open() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        GoReportActivity.start(caller, ReportType.paike_content, 42, "山歌对唱");
        // Robolectric only records the started intent; the screen is built from it on the next
        // line.
        Intent started = shadowOf(caller).getNextStartedActivity();
        GoReportActivity activity = Robolectric.buildActivity(GoReportActivity.class, started).setup().get();
        final ListView reasons = (ListView) activity.findViewById(R.id.report_reasons);
        // Reasons arrive from the server, so the list is empty until the response is handled.
        waitFor(() -> reasons.getCount() > 0);
        return activity;
    }

    private void choose(GoReportActivity activity, int position) {
        ListView reasons = (ListView) activity.findViewById(R.id.report_reasons);
        // Clicks the row with no view, passing its position and id as the list would for a real
        // tap.
        reasons.performItemClick(null, position, reasons.getItemIdAtPosition(position));
        activity.findViewById(R.id.report_submit).performClick();
    }

    @Test
    public void chosenReasonIsStoredForTheItem() throws Exception {
        CoreApp.getInstance().setUser_2(new Account("seed-token-1", new Account.User(1, "文山网友")));
        final GoReportActivity activity = open();
        ListView reasons = (ListView) activity.findViewById(R.id.report_reasons);
        // Five reasons loaded, the third of them the one chosen below.
        assertEquals(5, reasons.getCount());
        assertEquals("虚假信息", reasons.getItemAtPosition(2));

        ((EditText) activity.findViewById(R.id.report_phone)).setText("13800000001");
        choose(activity, 2);
        // A successful post finishes the screen, so finishing marks the end of the request.
        waitFor(activity::isFinishing);

        List<JSONObject> stored = server.where("report_reports", "source_id", 42);
        assertEquals(1, stored.size());
        JSONObject report = stored.get(0);
        // The stored fields joined with slashes: source and type from ReportType.paike_content,
        // the chosen reason as content, the given title and phone, and user 1.
        assertEquals("paike/content/虚假信息/山歌对唱/13800000001/1", report.getString("source") + "/" + report.getString("type")
                + "/" + report.getString("content") + "/" + report.getString("title") + "/" + report.getString("phone_number")
                + "/" + report.getInt("user_id"));
    }

    @Test
    public void withoutUserOrReasonNothingIsStored() throws Exception {
        CoreApp.getInstance().setUser_2(null);
        GoReportActivity activity = open();
        // Submitting with no reason chosen is refused at once, with no wait.
        activity.findViewById(R.id.report_submit).performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());

        choose(activity, 0);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused post leaves the screen open.
        assertFalse(activity.isFinishing());
        assertTrue(server.where("report_reports", "source_id", 42).isEmpty());
    }
}
