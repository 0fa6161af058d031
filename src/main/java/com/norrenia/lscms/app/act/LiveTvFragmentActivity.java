/*
 * Plays a channel with a content fragment beneath it. startAct packs the caller's arguments, the
 * fragment's class name and the title into the intent. onCreate stacks a title bar, the player
 * inherited from AbsVideoScreenSwitchActivity and a content area, and lays an empty full-screen
 * layer on top. The fragment is created from the intent with all its extras as arguments, and
 * reaches the player through getVideoPlayer. addVideoPlayerToContainer places the player in the
 * top layer at full size.
 */
package com.norrenia.lscms.app.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.lscms.app.R;
import com.norrenia.lzcms.liveroom.AbsVideoScreenSwitchActivity;
import com.norrenia.lzcms.liveroom.view.adwareVIew.VideoAdwarePlayView;

/**
 * A channel's screen: its title, the player (16:9, full screen on demand) and, under it, the
 * fragment named in the intent, whose arguments are the intent's extras and which plays into the
 * player (getVideoPlayer).
 */
public class LiveTvFragmentActivity extends AbsVideoScreenSwitchActivity {
    private FrameLayout fullScreenContainer;

    public static void startAct(Activity act, String fragmentName, String title, Bundle args) {
        Intent intent = new Intent(act, LiveTvFragmentActivity.class);
        // The fragment name and title are put after the arguments, so they win over keys of the
        // same name in args.
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME, fragmentName);
        intent.putExtra(WhiteTopBarActivity.KEY_TITLE, title);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(WhiteTopBarActivity.KEY_TITLE));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        // Tapping the title acts as the back key.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        body.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(this, 48));
        // 16:9 of the screen width, rounded down: a 1080px-wide screen gives 1080 * 9 / 16 =
        // 607px.
        body.addView(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, Util.getScreenWidth(this) * 9 / 16);

        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.live_tv_content);
        // Height 0 with weight 1, so the content area takes whatever height is left under the
        // title and the player.
        body.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        FrameLayout root = new FrameLayout(this);
        root.addView(body);
        fullScreenContainer = new FrameLayout(this);
        // Added after the body, so it is drawn above everything else in the FrameLayout.
        root.addView(fullScreenContainer);
        setContentView(root);

        // After a recreation the fragment manager restores the fragment into this container, so a
        // new one is added only when none is there.
        if (getSupportFragmentManager().findFragmentById(R.id.live_tv_content) == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.live_tv_content, fragment).commit();
        }
    }

    @Override
    public void addVideoPlayerToContainer(VideoAdwarePlayView videoPlayer) {
        fullScreenContainer.addView(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public VideoAdwarePlayView getVideoPlayer() {
        return videoPlayer;
    }
}
