/*
 * Drives the contribution editor from start to finish under Robolectric. The user is signed in,
 * storage permissions are granted, two small PNG photos and one video file are written to the
 * cache directory, and the Media provider is registered under the MediaStore authority so the
 * media pickers list exactly those files. compose opens the editor from a contribute quick entry,
 * fills title, summary and body, and adds photos and a video through pick, which runs the picker
 * activity and hands its result back to the editor. The draft test saves through the editor's menu
 * and reads the saved row from ReportManageDao. The upload test chooses and crops a cover, then
 * sends with an OkHttp interceptor that fails one file block, retries from the failure dialog, and
 * checks the blocks sent and the records the server kept.
 */
package com.norrenia.reportback.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.network.OkHttpUtil;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;
import com.norrenia.reportback.R;
import com.norrenia.reportback.db.ReportManageDao;
import com.norrenia.reportback.model.DraftReportModel;
import com.norrenia.reportback.view.UploadDialog;
import com.norrenia.reportback.view.UploadFailedDialog;
import com.norrenia.reportback.view.UploadSucceedDialog;
import com.norrenia.reportback.view.richeditor.RichEditor;
import com.norrenia.selectedmedia.activity.ImageFragmentActivity;
import com.norrenia.selectedmedia.activity.VideoFragmentActivity;
import com.squareup.okhttp.Interceptor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contribution jobs under the lscms App against the content server: write one with photos and
 * a video from the media picker and keep it as a draft, or pick its cover and send it, resuming a
 * file after a dropped block.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ReportBackJobsTest {
    /**
     * Static so that the provider, which Robolectric instantiates itself, reads the same paths the
     * test writes; cleared and refilled in setUp, since statics outlive a test.
     */
    public static final List<String> images = new ArrayList<>();
    public static final List<String> videos = new ArrayList<>();
    private App app;
    private ContentServer server;

    /** MediaStore: the files above (ImageSelectUtilTest's too). */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One DATA column holding file paths; a URI whose path contains "video" lists the
            // videos, and any other URI lists the images.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (String path : uri.getPath().contains("video") ? videos : images) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = App.getInstance();
        server = LscmsScreens.startServer();
        LscmsScreens.login();
        // Granted before any screen opens, so the app's storage access checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        images.clear();
        videos.clear();
        images.add(png("river.png", 0xFF1E88E5));
        images.add(png("bank.png", 0xFF43A047));
        // 1,048,576 + 5,000 = 1,053,576 bytes, just over 1 MiB, which the upload test expects to
        // go as two blocks at positions 0 and 1048576.
        byte[] bytes = new byte[1024 * 1024 + 5000];
        // Fixed seed, so the video's bytes are the same on every run.
        new Random(3).nextBytes(bytes);
        videos.add(write(new File(app.getCacheDir(), "flood.mp4"), bytes));
        // Registered after the lists are filled; queries to the MediaStore authority now reach
        // Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String png(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    private static String write(File file, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file.getPath();
    }

    /** Picks the items at the positions in the picker that the host asked for, and hands them back. */
    private void pick(Activity host, Class<? extends ImageFragmentActivity> type, final int count, int... positions) throws Exception {
        // The editor starts the picker for a result; this reads that intent and checks which
        // picker it is.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(type, started).setup().get();
        // Relies on the picker's view layout: the grid is the second child of the content root,
        // and the control that hands the choice back is the third child of its first child, so a
        // layout change breaks this helper.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        final GridView grid = (GridView) root.getChildAt(1);
        // Waits until the grid shows as many items as the provider holds for that media type, so
        // the clicks land on loaded items.
        waitFor(() -> grid.getCount() == count);
        // Positions are clicked in the order given, which sets the order in which the items appear
        // in the body.
        for (int position : positions) shadowOf(grid).performItemClick(position);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are delivered to the host by hand.
        shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the item of the editor's upload / draft / discard sheet. */
    private void menu(WhiteTopBarActivity editor, String item) {
        // The top bar's right text opens the sheet as a popup window, which is then searched by
        // item text.
        editor.getTopBarRightText().performClick();
        LscmsScreens.findText(shadowOf(app).getLatestPopupWindow().getContentView(), item).performClick();
    }

    /**
     * Opens the editor from the contribute quick entry of the lscms home and writes a contribution:
     * a title, a summary, a typed body, two photos and a video from the media picker.
     */
    private WhiteTopBarActivity compose() throws Exception {
        // The quick entry of type contribute is expected to open the editor screen that the next
        // line picks up.
        new NewsDatailHelper(app).gotoDyniamictsk(new Gson().fromJson(
                "{\"id\":9,\"title\":\"我要爆料\",\"quickentry\":{\"type\":\"contribute\"}}", ContentCmsInfoEntry.class));
        WhiteTopBarActivity editor = LscmsScreens.next(WhiteTopBarActivity.class);
        ((EditText) editor.findViewById(R.id.edit_title)).setText("盘龙河水位上涨");
        ((EditText) editor.findViewById(R.id.edit_abstract)).setText("今晨水位超警戒");
        RichEditor body = (RichEditor) editor.findViewById(R.id.rich_editors);
        // Typed into the page, which hands the body back.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "re-callback://" + URLEncoder.encode("<p>河水漫过堤岸</p>", "UTF-8"));
        editor.findViewById(R.id.image_photo).performClick();
        // Two images are listed; picking position 1 then 0 puts bank.png before river.png in the
        // body.
        pick(editor, ImageFragmentActivity.class, 2, 1, 0);
        editor.findViewById(R.id.image_video).performClick();
        pick(editor, VideoFragmentActivity.class, 1, 0);
        // Flushes work that the pickers' results posted to the main thread before the editor is
        // used.
        shadowOf(getMainLooper()).idle();
        return editor;
    }

    private static <T extends Dialog> T shown(final Class<T> type) throws Exception {
        // Both the type and isShowing are checked, since the latest dialog of the right type may
        // already be dismissed.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void contributionWithPhotosAndVideoIsSavedAsDraft() throws Exception {
        WhiteTopBarActivity editor = compose();
        String html = ((RichEditor) editor.findViewById(R.id.rich_editors)).getHtml();
        // Body text, the two images in pick order with any attributes, one or more line breaks,
        // then the video tag.
        assertTrue(html, html.matches("<p>河水漫过堤岸</p><img src=\"" + images.get(1) + "\"[^>]*><img src=\"" + images.get(0)
                + "\"[^>]*>(<br>)+<video src=\"" + videos.get(0) + "\".*"));

        // A second reporter, typed into the row that the reporters dialog adds.
        editor.findViewById(R.id.image_add_reporter).performClick();
        Dialog reporters = ShadowDialog.getLatestDialog();
        // The footer adds a reporter row; row 1 is the one typed into below.
        reporters.findViewById(R.id.relative_footer).performClick();
        ListView names = (ListView) reporters.findViewById(R.id.list_view);
        ((EditText) names.getAdapter().getView(1, null, names)).setText("老街坊");
        reporters.findViewById(R.id.button_click).performClick();
        shadowOf(getMainLooper()).idle();

        menu(editor, "存为草稿");
        assertEquals("保存草稿成功", ShadowToast.getTextOfLatestToast());
        DraftReportModel draft = new ReportManageDao(app).queryAll().get(0);
        assertEquals(2, draft.getPhotos());
        assertEquals(1, draft.getVideos());
        // Reporter names, each followed by a comma: the signed-in user's name, then the typed one.
        assertEquals("文山网友,老街坊,", draft.getReporters());

    }

    @Test
    public void contributionIsSentWithItsCoverAndResumesAfterADroppedBlock() throws Exception {
        WhiteTopBarActivity editor = compose();
        menu(editor, "上传");
        WhiteTopBarActivity covers = LscmsScreens.next(WhiteTopBarActivity.class);

        // One small cover: the second body picture, cropped.
        ((TabLayout) covers.findViewById(R.id.tab_layout)).getTabAt(0).select();
        shadowOf(getMainLooper()).idle();
        RecyclerView pictures = (RecyclerView) covers.findViewById(R.id.recycler_body_picture);
        // The second body picture is chosen, then the first cover slot opens the crop.
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView coverList = (RecyclerView) covers.findViewById(R.id.recycler_covers);
        shadowOf(getMainLooper()).idle();
        coverList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent crop = shadowOf(covers).getNextStartedActivityForResult().intent;
        // The cover goes through the system crop action, whose output URI names the file to fill.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        // Five bytes written to the crop's output, the size that the server's upload record must
        // show at the end.
        write(cropped, new byte[]{1, 2, 3, 4, 5});
        shadowOf(covers).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The connection drops at the video's second block.
        final List<String> blocks = Collections.synchronizedList(new ArrayList<String>());
        // A one-element array, so the lambda can flip the flag.
        final boolean[] dropped = {false};
        Interceptor drop = chain -> {
            String url = chain.request().urlString();
            if (url.contains("type=writefile")) {
                // Keeps filename@pos for each block request, so ...filename=f&pos=1048576&...
                // gives f@1048576. The block is recorded before any failure is thrown, so the
                // dropped attempt is counted too.
                blocks.add(url.replaceAll(".*filename=([^&]*)&pos=(\\d+).*", "$1@$2"));
                // The photos and the cover are small enough to go as one block at pos=0, so the
                // first block at any other position is the video's second, and only that one
                // fails.
                if (!url.contains("&pos=0&") && !dropped[0]) {
                    dropped[0] = true;
                    throw new IOException("connection reset");
                }
            }
            return chain.proceed(chain.request());
        };
        // The client is shared by the whole app, so the interceptor is removed in finally to keep
        // it from reaching later requests.
        OkHttpUtil.getInstance().getmOkHttpClient().interceptors().add(drop);
        try {
            // Sending starts from the cover screen's top bar.
            covers.getTopBarRightText().performClick();
            UploadFailedDialog failed = shown(UploadFailedDialog.class);
            assertTrue(LscmsScreens.texts(failed.getWindow().getDecorView()).contains("上传文件失败"));
            // Retries from the failure dialog, then closes the success dialog with its cancel
            // control.
            failed.findViewById(R.id.btn_retry_upload).performClick();
            shown(UploadSucceedDialog.class).findViewById(R.id.image_upload_succeed_cancel).performClick();
        } finally {
            OkHttpUtil.getInstance().getmOkHttpClient().interceptors().remove(drop);
        }
        shadowOf(getMainLooper()).idle();
        // Both the cover screen and the editor close once the success dialog is dismissed.
        assertTrue(covers.isFinishing());
        assertTrue(editor.isFinishing());
        // Any upload progress dialog that was shown ended at 100.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UploadDialog) {
                assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress_upload)).getProgress());
            }
        }
        // The video went on from its second block: its first was sent once.
        String video = blocks.get(blocks.size() - 1).split("@")[0];
        assertEquals(Collections.frequency(blocks, video + "@0"), 1);
        // The second block appears twice: the dropped attempt and the resumed one.
        assertEquals(Collections.frequency(blocks, video + "@1048576"), 2);

        JSONObject sent = server.find("reportback_contributions", "title", "盘龙河水位上涨");
        // One small cover is expected to give list mode 1.
        assertEquals(1, sent.getInt("list_item_mode"));
        // The stored body has each image and the video replaced by a comment marker carrying a
        // numeric id.
        assertTrue(sent.getString("body"), sent.getString("body").matches(
                "<p>河水漫过堤岸</p><!--PICTURE#\\d+,0,0--><!--PICTURE#\\d+,0,0-->(<br>)+<!--VIDEO#\\d+,0,0-->.*"));
        String cover = sent.getJSONArray("thumbnails").getJSONObject(0).getString("path");
        // The cover path starts with /uploads/; the rest is the file name in the upload table,
        // whose size must match the five bytes written at the crop.
        assertEquals(5, server.find("upload_files", "name", cover.substring("/uploads/".length())).getInt("size"));
        // A sent contribution leaves no draft behind.
        assertTrue(new ReportManageDao(app).queryAll().isEmpty());
    }
}
