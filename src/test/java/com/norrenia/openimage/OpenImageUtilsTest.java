package com.norrenia.openimage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewer as an article page's script opens it: the image URLs joined by commas and the
 * tapped one's position.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenImageUtilsTest {

    @Test
    public void opensTheViewerAtTheTappedImage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OpenImageUtils.openImage(activity, "http://127.0.0.1/a.jpg,http://127.0.0.1/b.jpg,http://127.0.0.1/c.jpg", 1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) root.getChildAt(0);
        TextView index = (TextView) root.getChildAt(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }
}
