/*
 * The app's main screen, with four tabs over a shared video player. onCreate builds a content
 * area, a bottom bar with one weighted text tab per title and an empty full-screen layer above
 * both, then shows tab 0. showTab adds a tab's fragment, tagged with its class name, the first
 * time it is chosen, and afterwards only shows or hides it, so tab fragments keep their state.
 * addVideoPlayerToContainer moves the player into the top layer at full size.
 */
package com.norrenia.lscms.app.act;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.fragment.AcvityMulityFragment2;
import com.norrenia.lscms.app.fragment.CommunityTabFragment;
import com.norrenia.lscms.app.fragment.ImportNewsYaanFragment2;
import com.norrenia.lscms.app.fragment.YouzanBottomFragment;
import com.norrenia.lzcms.liveroom.AbsVideoScreenSwitchActivity;
import com.norrenia.lzcms.liveroom.view.adwareVIew.VideoAdwarePlayView;

/**
 * The lscms app's main screen: a bottom tab each for the home columns, the community, the shop
 * and the short-video activities, over the one player that the news lists share
 * (getVideoPlayer) and that goes full screen over the whole screen.
 */
public class MainTabActivity extends AbsVideoScreenSwitchActivity {
    /**
     * TAB_TITLES and TAB_FRAGMENTS are read by the same index, and tab i is child i of tabBar, so
     * the arrays must keep the same length and order.
     */
    private static final String[] TAB_TITLES = {"首页", "社区", "商城", "短视频"};
    private static final String[] TAB_FRAGMENTS = {ImportNewsYaanFragment2.class.getName(),
            CommunityTabFragment.class.getName(), YouzanBottomFragment.class.getName(),
            AcvityMulityFragment2.class.getName()};

    private FrameLayout fullScreenContainer;
    private LinearLayout tabBar;
    /**
     * Starts at -1 so that the first showTab(0) isn't skipped as already shown.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.main_tab_content);
        body.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(this);
        tabBar.setBackgroundColor(Color.rgb(0xF7, 0xF7, 0xF7));
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(TAB_TITLES[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            // Width 0 and weight 1, so the tabs share the bar's width equally.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        body.addView(tabBar, ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(this, 50));

        FrameLayout root = new FrameLayout(this);
        root.addView(body);
        fullScreenContainer = new FrameLayout(this);
        root.addView(fullScreenContainer);
        setContentView(root);
        showTab(0);
    }

    /** Shows the tab's fragment, made the first time, and hides the others. */
    public void showTab(int index) {
        // Tapping the tab already shown does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            // Fragments are looked up by their class name as tag, so a tab's fragment is added
            // only when none with that tag exists yet.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB_FRAGMENTS[i]);
            if (i == index && fragment == null) {
                transaction.add(R.id.main_tab_content, Fragment.instantiate(this, TAB_FRAGMENTS[i]), TAB_FRAGMENTS[i]);
            } else if (i == index) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            ((TextView) tabBar.getChildAt(i)).setTextColor(i == index ? Color.rgb(0xE6, 0x2E, 0x2E) : Color.DKGRAY);
        }
        transaction.commit();
        currentTab = index;
    }

    @Override
    public void onBackPressed() {
        // The shop's page goes back in its own history first.
        Fragment shop = getSupportFragmentManager().findFragmentByTag(TAB_FRAGMENTS[2]);
        // Index 2 in TAB_FRAGMENTS is the shop tab. When it is showing and isCouldNoBack returns
        // true, the back key is consumed there and the activity stays open.
        if (currentTab == 2 && shop instanceof YouzanBottomFragment && ((YouzanBottomFragment) shop).isCouldNoBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void addVideoPlayerToContainer(VideoAdwarePlayView videoPlayer) {
        // The layer was added last in onCreate, so the player covers both the body and the tab
        // bar.
        fullScreenContainer.addView(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public VideoAdwarePlayView getVideoPlayer() {
        return videoPlayer;
    }
}
