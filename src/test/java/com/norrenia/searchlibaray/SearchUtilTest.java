package com.norrenia.searchlibaray;

import android.app.Activity;
import android.content.Intent;

import com.norrenia.core.common.act.DefaultFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchUtilTest {

    @Test
    public void opensTheNamedSearchFragmentInTheSharedHost() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SearchUtil.goSearch(activity, "com.norrenia.lscms.app.fragment.AppSearchFragment");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.norrenia.lscms.app.fragment.AppSearchFragment", started.getStringExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME));
    }
}
