package com.norrenia.lzcms.liveroom;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norrenia.lzcms.liveroom.view.adwareVIew.VideoAdwarePlayView;

/**
 * A screen with one player (videoPlayer, made in onCreate) that can go full screen: the player
 * then leaves its place for the container that addVideoPlayerToContainer puts it in, in landscape,
 * and comes back to its place on the way back (also by the back key). An activity that declares
 * configChanges="orientation|screenSize" keeps its state across the turn.
 */
public abstract class AbsVideoScreenSwitchActivity extends AppCompatActivity {
    protected VideoAdwarePlayView videoPlayer;
    private boolean isFullScreen;
    private ViewGroup smallParent;
    private int smallIndex;
    private ViewGroup.LayoutParams smallParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayer = new VideoAdwarePlayView(this);
    }

    /** Puts the player in the screen's full-screen container. */
    public abstract void addVideoPlayerToContainer(VideoAdwarePlayView videoPlayer);

    public void switchScreen(boolean isFull) {
        // Asking for the state already held does nothing, so the saved place is never overwritten
        // with the full-screen container.
        if (isFull == isFullScreen) {
            return;
        }
        isFullScreen = isFull;
        ViewGroup parent = (ViewGroup) videoPlayer.getParent();
        if (isFull) {
            // Parent, index and layout params are kept so the player returns exactly where it was.
            // With no parent, nothing is put back later.
            smallParent = parent;
            if (parent != null) {
                smallIndex = parent.indexOfChild(videoPlayer);
                smallParams = videoPlayer.getLayoutParams();
                // A view has one parent, so it must leave here before the container can add it.
                parent.removeView(videoPlayer);
            }
            addVideoPlayerToContainer(videoPlayer);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Either landscape, following the sensor.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            if (parent != null) {
                // Leaves the full-screen container first, for the same one-parent rule.
                parent.removeView(videoPlayer);
            }
            if (smallParent != null) {
                smallParent.addView(videoPlayer, smallIndex, smallParams);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            // In full screen the back key goes to the player and the screen stays open.
            videoPlayer.switchScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released with the screen.
        videoPlayer.onDestroy();
    }
}
