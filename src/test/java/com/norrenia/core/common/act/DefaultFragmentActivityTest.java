package com.norrenia.core.common.act;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;
import com.norrenia.wscms.ui.DailyChannelFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fragment hosts: started as ProCamaListFragment starts one (fragment name and item id), and
 * with the intent that YZShopUtil builds by hand (literal extra keys, a title, the fragment's own
 * argument).
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultFragmentActivityTest {

    @Test
    public void startShowsTheNamedFragmentWithItsId() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        DefaultFragmentActivity.start(caller, DailyChannelFragment.class.getName(), 42L);

        Intent started = shadowOf(caller).getNextStartedActivity();
        DefaultFragmentActivity host = Robolectric.buildActivity(DefaultFragmentActivity.class, started).setup().get();

        Fragment shown = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof DailyChannelFragment);
        assertTrue(shown.isResumed());
        assertEquals(42L, shown.getArguments().getLong("id"));
    }

    /** Takes the first back press only, and keeps the results it gets. */
    public static class BackFragment extends Fragment implements FragmentBackHandler {
        boolean backTaken;
        int lastRequest;

        @Override
        public boolean onBackPressed() {
            if (backTaken) {
                return false;
            }
            backTaken = true;
            return true;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            lastRequest = requestCode;
        }
    }

    @Test
    public void whiteTopBarShowsTitleAndHandsBackAndResultsToItsFragment() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        Intent intent = new Intent(caller, WhiteTopBarActivity.class);
        intent.putExtra("com.norrenia.lzcms.liveroom.DefaultFragmentActivity_fragment_name", BackFragment.class.getName());
        intent.putExtra("com.norrenia.lzcms.liveroom.WhiteTopBarActivity_title", "有赞商城");
        intent.putExtra("com.norrenia.youzhanshop.frag.YouzanFragment_web_url", "http://127.0.0.1/shop");

        ActivityController<WhiteTopBarActivity> controller = Robolectric.buildActivity(WhiteTopBarActivity.class, intent).setup();
        WhiteTopBarActivity host = controller.get();
        BackFragment fragment = (BackFragment) host.fragment;
        assertTrue(fragment.isResumed());
        assertEquals("http://127.0.0.1/shop", fragment.getArguments().getString("com.norrenia.youzhanshop.frag.YouzanFragment_web_url"));
        assertEquals("有赞商城", host.getTopBarTitleText().getText().toString());

        // ImageSelectUtil starts its picker from the activity: the result still reaches the fragment.
        host.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT), 7);
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(7, fragment.lastRequest);

        host.getTopBarLeft().performClick();
        assertFalse(host.isFinishing());
        host.getTopBarLeft().performClick();
        assertTrue(host.isFinishing());
    }
}
