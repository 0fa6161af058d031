/*
 * Drives the media picker end to end under Robolectric. setUp writes four small PNGs and one empty
 * video into the cache directory, puts their paths in the lists that the ReportBackJobsTest.Media
 * provider serves as MediaStore, and hosts AskingFragment in DefaultFragmentActivity. Each test
 * calls ImageSelectUtil with that fragment, and openPicker builds the activity ImageSelectUtil
 * started and waits for its grid to fill. After the taps, returnToHost hands the picker's result
 * back to the host. The host delivers it to AskingFragment.onActivityResult, where the test reads
 * the request code and the returned list.
 */
package com.norrenia.reportback.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.reportback.fragment.ReportBackJobsTest;
import com.norrenia.selectedmedia.MediaModel;
import com.norrenia.selectedmedia.activity.ImageFragmentActivity;
import com.norrenia.selectedmedia.activity.VideoFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picker as the contribution editor opens it: ImageSelectUtil from a fragment in its host,
 * the images or videos that MediaStore lists, and the picked ones back to that fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectUtilTest {
    /** The files that MediaStore lists (ReportBackJobsTest.Media). */
    static final List<String> images = ReportBackJobsTest.images;
    /**
     * Both lists are static and belong to ReportBackJobsTest, so setUp clears them before filling
     * them; otherwise entries added earlier in the same JVM would stay listed.
     */
    static final List<String> videos = ReportBackJobsTest.videos;

    /**
     * Records what the picker sends back, so a test can check which request was answered and with
     * which media.
     */
    public static class AskingFragment extends Fragment {
        int requestCode;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            // Data is kept only for RESULT_OK, so a cancelled picker leaves it null and the later
            // getExtras call fails the test.
            this.data = resultCode == Activity.RESULT_OK ? data : null;
        }
    }

    private DefaultFragmentActivity host;
    private AskingFragment fragment;
    private Intent started;

    @Before
    public void setUp() throws Exception {
        images.clear();
        videos.clear();
        // Each file gets a different fill so the four PNGs differ in content; the four entries are
        // the count that the image test expects in the grid.
        int[] colors = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835};
        for (int i = 0; i < colors.length; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            images.add(file.getPath());
        }
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // An empty file is enough for the video to exist on disk, unlike the second path below.
        new FileOutputStream(video).close();
        videos.add(video.getPath());
        // This path is listed but never created, which is why the video test expects a grid of
        // one.
        videos.add("/sdcard/deleted.mp4");
        // Registered under MediaStore.AUTHORITY so the picker's MediaStore queries reach the
        // provider that serves the two lists.
        Robolectric.setupContentProvider(ReportBackJobsTest.Media.class, MediaStore.AUTHORITY);
        // Granting storage permissions up front lets the picker's permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // KEY_FRAGMENT_NAME tells the host which fragment class to create.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultFragmentActivity.class)
                .putExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME, AskingFragment.class.getName());
        host = Robolectric.buildActivity(DefaultFragmentActivity.class, intent).setup().get();
        // The host puts the fragment in android.R.id.content, which is where it is looked up.
        fragment = (AskingFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Starts the picker that ImageSelectUtil asked for and waits until it lists the files. */
    private <T extends ImageFragmentActivity> T openPicker(Class<T> pickerClass, int expectedCount) throws Exception {
        // Consumes the intent that ImageSelectUtil started for a result and keeps it in started,
        // so returnToHost can match the result to that request.
        started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(pickerClass.getName(), started.getComponent().getClassName());
        final T picker = Robolectric.buildActivity(pickerClass, started).setup().get();
        // The picker loads its list asynchronously, so the test waits for at least the expected
        // count; the next line then rejects any extra items.
        LscmsScreens.waitFor(() -> grid(picker).getCount() >= expectedCount);
        assertEquals(expectedCount, grid(picker).getCount());
        return picker;
    }

    private static ViewGroup root(Activity picker) {
        // The picker's root is the first child of the content view; the grid and top bar are found
        // by their positions in it, so a change to the picker layout changes these indexes.
        return (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static GridView grid(Activity picker) {
        return (GridView) root(picker).getChildAt(1);
    }

    private void returnToHost(Activity picker) {
        // The picker must have finished itself, by a tap in single mode or by the done label,
        // before its result is read.
        assertTrue(picker.isFinishing());
        // Passing started makes the host route the result to the fragment with the request code it
        // used.
        shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickedImagesComeBackToTheFragmentInTheOrderTickedUpToTheMax() throws Exception {
        // Up to 3, one already in the editor: two more may be picked.
        ImageSelectUtil.goSelectImage(fragment, false, 3, 1, 21);
        ImageFragmentActivity picker = openPicker(ImageFragmentActivity.class, 4);
        // The done label is the third child of the root's first child and shows picked versus
        // allowed, which starts at 0 of 2.
        TextView done = (TextView) ((ViewGroup) root(picker).getChildAt(0)).getChildAt(2);
        assertEquals("完成(0/2)", done.getText().toString());

        GridView grid = grid(picker);
        // Tap order 2, 0, then 1 is refused with the limit toast; tapping 2 again unticks it, and
        // 3 fills the second slot. The result therefore holds images 0 and 3, in that order.
        shadowOf(grid).performItemClick(2);
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(1);
        assertEquals("最多只能选择2个图片", ShadowToast.getTextOfLatestToast());
        shadowOf(grid).performItemClick(2);
        shadowOf(grid).performItemClick(3);
        assertEquals("完成(2/2)", done.getText().toString());
        done.performClick();

        returnToHost(picker);
        // The request code passed to goSelectImage comes back unchanged.
        assertEquals(21, fragment.requestCode);
        ArrayList<MediaModel> list = fragment.data.getExtras().getParcelableArrayList("list");
        assertEquals(2, list.size());
        assertEquals(images.get(0), list.get(0).url);
        assertEquals(images.get(3), list.get(1).url);
    }

    @Test
    public void singleModeVideoPickerReturnsTheTappedVideoAtOnce() throws Exception {
        // Single mode with a maximum of 1 and none already picked; request code 22.
        ImageSelectUtil.goSelectVideo(fragment, true, 1, 0, 22);
        // A listed file that is gone from the device is not offered.
        VideoFragmentActivity picker = openPicker(VideoFragmentActivity.class, 1);
        // In single mode one tap finishes the picker, with no done label involved.
        shadowOf(grid(picker)).performItemClick(0);

        returnToHost(picker);
        assertEquals(22, fragment.requestCode);
        ArrayList<MediaModel> list = fragment.data.getExtras().getParcelableArrayList("list");
        assertEquals(1, list.size());
        assertEquals(videos.get(0), list.get(0).url);
    }
}
