/*
 * Checks that the image viewer splits its comma-joined "image_urls" extra into pages, opens at the
 * "position" extra and shows a one-based "n/total" index. A tap on a page finishes the viewer.
 */
package com.norrenia.wscms.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.norrenia.wscms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.norrenia.wscms.AppJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShowWebImageActivityTest {

    @Test
    public void theViewerOpensAtTheTappedImageOfTheList() {
        // As the disclosure board joins the urls: each followed by ','.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWebImageActivity.class)
                .putExtra("image_urls", "file:///sdcard/a.jpg,file:///sdcard/b.jpg,file:///sdcard/c.jpg,").putExtra("position", 1);
        ShowWebImageActivity act = Robolectric.buildActivity(ShowWebImageActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) act.findViewById(R.id.show_image_pager);
        // Three urls with a trailing ',' give three pages, not four.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Position 1 is shown as "2/3": the index plus 1, over the page count.
        assertEquals("2/3", text(act, R.id.show_image_index));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(act, R.id.show_image_index));

        // Tapping the attached page view closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(act.isFinishing());
    }
}
