package com.norrenia.lscms.app.act;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norrenia.lscms.app.business.WebVideoFullScreenManager;

/**
 * Shows a web page's video full screen, in landscape: the view that WebVideoFullScreenManager
 * holds, moved here from its page for as long as this screen lasts.
 */
public class VideoFullScreenActivity extends AppCompatActivity {
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        container = new FrameLayout(this);
        container.setBackgroundColor(Color.BLACK);
        setContentView(container);
        View videoView = WebVideoFullScreenManager.getInstance().getVideoView();
        if (videoView == null) {
            finish();
            return;
        }
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        container.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDestroy() {
        container.removeAllViews();
        super.onDestroy();
    }
}
