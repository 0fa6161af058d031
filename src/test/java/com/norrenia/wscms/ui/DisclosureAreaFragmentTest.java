/*
 * Robolectric tests of the disclosure board and its detail page, posting with photos, and the
 * user's own list, all driven through the launched app against a seeded ContentServer. Most tests
 * launch signed in by writing saved credentials before WscmsStart.launch. They reach each later
 * screen by tapping and then building the activity from the Intent the tap recorded. The helpers
 * turn list positions into DisclosureItem ids and on-screen rows, so assertions read ids and row
 * text. until polls while asynchronous answers arrive. The server is also queried directly (where,
 * find, list) to check what was stored or removed.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrenia.contentserver.ContentServer;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.wscms.App;
import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;
import com.norrenia.wscms.WscmsStart;
import com.norrenia.wscms.business.DisclosureEntity.DisclosureItem;
import com.norrenia.wscms.util.AndroidShare;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norrenia.wscms.WscmsStart.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The disclosure board (last column), its detail, posting with photos and my disclosures, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {WscmsStart.RealTabHost.class, WscmsStart.RealTabSpec.class})
public class DisclosureAreaFragmentTest {
    // A new server is started for each test and stopped in tearDown.
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        AppJobTest.newProcess();
        server = WscmsStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app with the account saved, as the login screen leaves it, so it signs in at start. */
    private static ColumnsActivity launchSignedIn() throws Exception {
        // commit writes these values before launch reads them, so the app signs in as "wenshan"
        // during start.
        App.getInstance().getSharedPreferences("Account_Info", 0).edit().putBoolean("isSaveAccount", true)
                .putString("username", "wenshan").putString("password", "wenshan123").commit();
        return (ColumnsActivity) WscmsStart.launch();
    }

    /** Swipes to the last column and waits for its first page. */
    private static DisclosureAreaFragment board(ColumnsActivity act) throws Exception {
        // The board is the pager's item 7; false switches to it without the smooth-scroll
        // animation.
        act.getViewPager().setCurrentItem(7, false);
        // A one-element array lets the polling lambda hand the fragment out, since captured locals
        // must be effectively final.
        final DisclosureAreaFragment[] board = new DisclosureAreaFragment[1];
        until(() -> {
            // Every fragment is checked on each poll because the pager creates the board only
            // after the switch. Its view must exist before list() can use it, and a non-empty id
            // list means the first page has arrived.
            for (Fragment f : act.getSupportFragmentManager().getFragments())
                if (f instanceof DisclosureAreaFragment && f.getView() != null) board[0] = (DisclosureAreaFragment) f;
            return board[0] != null && !ids(list(board[0])).isEmpty();
        });
        return board[0];
    }

    private static ListView list(DisclosureAreaFragment board) {
        // getRefreshableView returns the plain ListView inside the pull-to-refresh wrapper, so
        // positions include its header and footer.
        return ((PullToRefreshListView) board.getView().findViewById(R.id.disclosure_scroll_layout)).getRefreshableView();
    }

    private static List<Long> ids(ListView list) {
        List<Long> out = new ArrayList<Long>();
        // Headers, footers and any other non-DisclosureItem positions are skipped, leaving ids in
        // adapter order.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof DisclosureItem) out.add(((DisclosureItem) list.getItemAtPosition(i)).id);
        return out;
    }

    /** The row on screen that shows the disclosure. */
    private static View row(ListView list, long nid) {
        // Only laid-out children are searched, offset by the first visible position, so a row
        // scrolled off screen gives null and callers such as likes would then throw.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof DisclosureItem && ((DisclosureItem) item).id == nid) return list.getChildAt(i);
        }
        return null;
    }

    private static String likes(ListView list, long nid) {
        return ((TextView) row(list, nid).findViewById(R.id.disclosure_pinglunnum)).getText().toString();
    }

    private static void click(ListView list, long nid) {
        View row = row(list, nid);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the most recent start, and the assertion fails before a wrong screen is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theBoardPagesCountsEachUsersLikeOnceAndDeletesOnlyTheUsersOwn() throws Exception {
        DisclosureAreaFragment board = board(launchSignedIn());
        ListView list = list(board);
        // The first page holds ten disclosures, in this order.
        assertEquals(Arrays.asList(4001L, 4002L, 4003L, 4004L, 4005L, 4006L, 4007L, 4008L, 4009L, 4010L), ids(list));
        // Like counts can be filled after the rows, so the count of 4003 is polled before anything
        // is compared.
        until(() -> "2".equals(likes(list, 4003)));
        assertEquals("1", likes(list, 4001));

        // The null view is passed on as the pull-to-refresh source; 12 ids afterwards mean the
        // second page added 4011 and 4012.
        board.onPullUpToRefresh(null);
        until(() -> ids(list).size() == 12);
        assertEquals(Arrays.asList(4011L, 4012L), ids(list).subList(10, 12));

        View star = row(list, 4002).findViewById(R.id.disclosure_pinglunimg_img);
        star.performClick();
        until(() -> "1".equals(likes(list, 4002)));
        // The row shows the count that the server answers; set back, it shows the answer to a second like.
        ((TextView) row(list, 4002).findViewById(R.id.disclosure_pinglunnum)).setText("0");
        star.performClick();
        until(() -> !"0".equals(likes(list, 4002)));
        assertEquals("1", likes(list, 4002));
        // One vote row for 4002 after two clicks shows that the server counts this user's like
        // once.
        assertEquals(1, server.where("vote", "id", "4002").size());

        // The delete button is hidden on 4003 and shown on 4002, which the other checks treat as
        // the user's own.
        assertEquals(View.GONE, row(list, 4003).findViewById(R.id.disclosure_del_btn).getVisibility());
        View delete = row(list, 4002).findViewById(R.id.disclosure_del_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Confirms the delete prompt through its positive button; without this, nothing is
        // removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !ids(list).contains(4002L));
        assertEquals(11, ids(list).size());
        // The node is gone from the server, while 4003 next to it stays.
        assertNull(server.find("node", "nid", 4002));
        assertNotNull(server.find("node", "nid", 4003));
    }

    @Test
    public void aDisclosureOpensWithItsTextAndPicturesAndIsFavouritedOnceAndShared() throws Exception {
        ColumnsActivity act = launchSignedIn();
        ListView list = list(board(act));
        // The pictures of a row open full screen.
        row(list, 4003).findViewById(R.id.disclosure_list_iamgelayout).performClick();
        Intent viewer = shadowOf(act).getNextStartedActivity();
        assertEquals(ShowWebImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getStringExtra("image_urls").split(",").length);

        click(list, 4003);
        DisclosureDestail detail = next(act, DisclosureDestail.class);
        WebView web = (WebView) detail.findViewById(R.id.disclosure_content_web);
        // The detail page is shown with loadDataWithBaseURL, so its HTML is read from the shadow
        // once set.
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h3>盘龙河畔的白鹭</h3>") && page.contains("河边的浅滩上落了一群白鹭。")
                && page.contains("/sites/default/files/cover.png") && page.contains("/sites/default/files/news.png"));
        // The page's script hands a tapped picture to the viewer.
        ((DisclosureDestail.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner")).openImage("a,b", 1);
        assertEquals(1, shadowOf(detail).getNextStartedActivity().getIntExtra("position", 0));

        View favourite = detail.findViewById(R.id.disdetail_comment_collect);
        favourite.performClick();
        until(() -> "爆料收藏成功！！！！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.where("flag", "entity_id", 4003).size());
        // A second favourite gives the already-favourited toast and still leaves one flag row for
        // 4003.
        favourite.performClick();
        until(() -> "该爆料已被收藏！！！！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.where("flag", "entity_id", 4003).size());

        detail.findViewById(R.id.disdetail_comment_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AndroidShare);
        // Closing the share targets lets the next share open them again.
        ShadowDialog.getLatestDialog().dismiss();
        // Runs the looper for 100 ms so that the dismiss callbacks finish before the test ends.
        WscmsStart.run(100);
    }

    /** Picks two photos in the compose screen, as ChoosePhotos hands them back. */
    public static void addPhotos(DisclosureReport report) throws Exception {
        // Two 16x16 JPEGs, each filled with one colour, are written to the cache as photo0.jpg and
        // photo1.jpg, since photos.size() names each before it is added.
        ArrayList<String> photos = new ArrayList<String>();
        for (int color : new int[] {0xFFE53935, 0xFF1E88E5}) {
            File file = new File(report.getCacheDir(), "photo" + photos.size() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            photos.add(file.getPath());
        }
        // The add button starts the photo chooser, and its result is fed back with the paths under
        // "list".
        report.findViewById(R.id.disclosure_report_add).performClick();
        Intent choose = shadowOf(report).getNextStartedActivity();
        // receiveResult hands the result to the compose screen's onActivityResult with the
        // chooser's Intent.
        shadowOf(report).receiveResult(choose, Activity.RESULT_OK, new Intent().putStringArrayListExtra("list", photos));
    }

    public static void fill(DisclosureReport report, String title, String text) {
        ((EditText) report.findViewById(R.id.disclosure_report_title)).setText(title);
        ((EditText) report.findViewById(R.id.disclosure_report_content)).setText(text);
        // The right title-bar button sends the form; fill returns without waiting for the answer.
        report.findViewById(R.id.screen_right_btn).performClick();
    }

    /** Fills and sends the form, and runs until the screen closes or a prompt shows. */
    private static void submit(DisclosureReport report, String title, String text) throws Exception {
        fill(report, title, text);
        until(() -> report.isFinishing() || prompted());
    }

    /** A dialog other than the progress dialog is up. */
    private static boolean prompted() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is itself an AlertDialog, so it is excluded, and a dismissed dialog does
        // not count.
        return d != null && !(d instanceof ProgressDialog) && d.isShowing();
    }

    @Test
    public void aDisclosureWithPhotosPostedFromTheBoardIsListedFirst() throws Exception {
        ColumnsActivity act = launchSignedIn();
        DisclosureAreaFragment board = board(act);
        board.getView().findViewById(R.id.boalios_btn).performClick();
        DisclosureReport report = next(act, DisclosureReport.class);
        // Node count before sending, so that any stored node would show as a difference.
        int nodes = server.list("node").length();
        // Content that is only a space is refused with a toast, and no node is added.
        fill(report, "河边的垃圾", " ");
        assertEquals("请填写标题和内容", ShadowToast.getTextOfLatestToast());
        assertEquals(nodes, server.list("node").length());

        addPhotos(report);
        submit(report, "河边的垃圾", "盘龙河边堆了很多垃圾。");
        assertTrue(report.isFinishing());
        // The board is refreshed from the top so that the new post can appear first.
        board.onPullDownToRefresh(null);
        ListView list = list(board);
        // The new node's id is above 4012, the last of the seeded ids on the board.
        until(() -> ids(list).get(0) > 4012);
        // Adding the header count gives the position of the first real item.
        DisclosureItem first = (DisclosureItem) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("河边的垃圾", first.title);
        assertEquals("盘龙河边堆了很多垃圾。", first.content);
        assertEquals("wenshan", first.username);
        assertEquals(2, first.imgs.size());
        // Each picture is served from its upload.
        assertTrue(new URL(first.imgs.get(1)).openStream().read() >= 0);
    }

    @Test
    public void signedOutAPostAsksToLogInAndStoresNothing() throws Exception {
        // No credentials are saved in this test, so the report screen runs signed out after Init.
        App.getInstance().Init(App.getInstance());
        DisclosureReport report = Robolectric.buildActivity(DisclosureReport.class).setup().get();
        // Both counts are taken before sending, because a signed-out post must add neither a node
        // nor an uploaded file.
        int nodes = server.list("node").length(), files = server.list("file").length();
        addPhotos(report);
        submit(report, "河边的垃圾", "盘龙河边堆了很多垃圾。");
        // The sign-in prompt is up, the screen stays open, and the counts are unchanged.
        assertTrue(prompted());
        assertFalse(report.isFinishing());
        assertEquals(nodes, server.list("node").length());
        assertEquals(files, server.list("file").length());
    }

    @Test
    public void myDisclosuresFromTheSettingsAreTheUsersOwnAndOpenTheirDetail() throws Exception {
        ColumnsActivity act = launchSignedIn();
        act.findViewById(R.id.settingsImageView).performClick();
        SettingActivity settings = next(act, SettingActivity.class);
        // Item 3 of the settings grid opens the user's disclosures.
        shadowOf(LscmsScreens.find(settings.getWindow().getDecorView(), GridView.class)).performItemClick(3);
        Disclosure mine = next(settings, Disclosure.class);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.followed_list_scroll)).getRefreshableView();
        until(() -> !ids(list).isEmpty());
        // Only the user's six disclosures are listed, out of the board's twelve.
        assertEquals(Arrays.asList(4001L, 4002L, 4006L, 4008L, 4010L, 4012L), ids(list));
        DisclosureItem first = (DisclosureItem) list.getItemAtPosition(list.getHeaderViewsCount());
        // The row's count label shows commendNum of the first item, 4001.
        assertEquals("" + first.commendNum, ((TextView) row(list, 4001).findViewById(R.id.disclosure_list_item_number)).getText().toString());

        // A pull-up appends the next page of ten, here the one past ten of five older disclosures,
        // whose paragraph has no end tag.
        for (int i = 0; i < 5; i++) {
            // These five nodes of uid 1 have falling created times, so 4105 is the oldest. With 11
            // of the user's disclosures stored, page two from offset ten holds only the eleventh,
            // 4105.
            server.add("node", new JSONObject().put("nid", 4101 + i).put("type", "baoliao").put("title", "旧爆料" + i)
                    .put("created", 1699000000 - i).put("uid", 1).put("body", "<p>旧爆料正文").put("images", new JSONArray()));
        }
        mine.onPullUpToRefresh(null);
        until(() -> ids(list).size() > 6);
        // The first page is not reloaded, so 4101 to 4104 do not appear; only 4105 is appended.
        assertEquals(Arrays.asList(4001L, 4002L, 4006L, 4008L, 4010L, 4012L, 4105L), ids(list));
        // row only finds laid-out children, so the list is scrolled until 4105 is on screen.
        list.scrollListBy(2000);
        until(() -> row(list, 4105) != null);
        // The unclosed <p> is dropped, and the row shows the body's text.
        assertEquals("旧爆料正文", ((TextView) row(list, 4105).findViewById(R.id.disclosure_list_item_source)).getText().toString());
        // Scrolls back so that the row of 4001 is on screen for the click.
        list.scrollListBy(-2000);
        until(() -> row(list, 4001) != null);

        click(list, 4001);
        DisclosureDestail detail = next(mine, DisclosureDestail.class);
        // The detail gets the disclosure's id as "tid" and its title as extras.
        assertEquals(4001L, detail.getIntent().getLongExtra("tid", 0));
        assertEquals("文山街头的新路灯", detail.getIntent().getStringExtra("title"));
    }
}
