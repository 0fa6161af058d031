/*
 * Robolectric test of ChoosePhotos that adds two JPEG rows to the media store and starts the
 * activity. It checks that the list shows one item per image, that clicking an item checks it, and
 * that confirming sets RESULT_OK with that item's text as the only entry of the "list" extra.
 */
package com.norrenia.wscms.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.norrenia.wscms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotosTest {

    /**
     * Adds one JPEG row under DCIM/Camera through the application's content resolver; the two
     * calls below must become exactly the two items the list shows.
     */
    private void addImage(String name) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void listsTheDeviceImagesAndReturnsThePicked() {
        addImage("first.jpg");
        addImage("second.jpg");
        ActivityController<ChoosePhotos> controller = Robolectric.buildActivity(ChoosePhotos.class, new Intent()).setup();
        ChoosePhotos act = controller.get();
        ListView list = (ListView) act.findViewById(R.id.lvImageList);
        // Runs whatever is queued on the main looper, so work the activity posted during setup has
        // finished before the adapter is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 holds the second image only if the list keeps insertion order, and the text
        // check below confirms this.
        CheckedTextView second = (CheckedTextView) list.getChildAt(1).findViewById(R.id.itemChkImageInfo);
        // The shown text is kept because it is the exact value the activity must hand back on
        // confirm.
        String path = second.getText().toString();
        assertTrue(path, path.contains("second"));
        // Goes through the ListView's own item-click path, as a user tap would, rather than
        // setting the check mark directly.
        shadowOf(list).performItemClick(1);
        assertTrue(second.isChecked());

        // Confirm must return only the checked rows, so one click gives one entry equal to row 1's
        // text.
        act.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        ArrayList<String> picked = shadowOf(act).getResultIntent().getStringArrayListExtra("list");
        assertEquals(1, picked.size());
        assertEquals(path, picked.get(0));
    }
}
