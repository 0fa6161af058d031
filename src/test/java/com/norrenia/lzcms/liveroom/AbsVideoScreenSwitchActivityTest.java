package com.norrenia.lzcms.liveroom;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrenia.lzcms.liveroom.view.adwareVIew.VideoAdwarePlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A screen that keeps its player in a list row and has a full-screen container, as the short-video
 * screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsVideoScreenSwitchActivityTest {

    public static class PlayerActivity extends AbsVideoScreenSwitchActivity {
        LinearLayout row;
        FrameLayout fullScreenLayout;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            row = new LinearLayout(this);
            row.addView(new FrameLayout(this));
            row.addView(videoPlayer, 0, new LinearLayout.LayoutParams(320, 180));
            fullScreenLayout = new FrameLayout(this);
            LinearLayout root = new LinearLayout(this);
            root.addView(row);
            root.addView(fullScreenLayout);
            setContentView(root);
        }

        @Override
        public void addVideoPlayerToContainer(VideoAdwarePlayView videoPlayer) {
            fullScreenLayout.addView(videoPlayer);
        }
    }

    @Test
    public void fullScreenMovesThePlayerAndBackPutsItInItsPlace() {
        PlayerActivity activity = Robolectric.setupActivity(PlayerActivity.class);
        VideoAdwarePlayView player = activity.videoPlayer;

        player.switchScreen(true);
        assertSame(activity.fullScreenLayout, player.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        activity.onBackPressed();
        assertSame(player, activity.row.getChildAt(0));
        assertEquals(320, player.getLayoutParams().width);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
