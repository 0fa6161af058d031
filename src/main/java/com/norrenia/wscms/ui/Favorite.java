/*
 * Builds a favourites screen: a title bar with a back button that finishes the activity, and a
 * login prompt hidden when App already holds a user. Below it, a TabHost with two tabs, play set
 * and information set, swaps a matching fragment into one shared container whenever the selected
 * tab changes. The tab labels are set after both tabs exist by reaching into each inflated
 * indicator.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.CommentsEntity;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class Favorite extends Activity {

	private final String CommentsActivity = "CommentsActivity";
	private AppApiImpl mApi = null;
	private final int NETWORK_BUSY = 12;
	private boolean mIsLogon = false;
	public App mApp;
	public CustomeProgressDialog mLoading;
	private int mPosition;
	private ImageButton mLoadRetryBtn;
	private ArrayList<CommentsEntity.CommentsItem> commmandNewsAarry;
	View tabContainer;
	TabHost tabHost;

	private List<View> pageViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.favorite);
		mPosition = 0;
		RelativeLayout commonBra = (RelativeLayout) findViewById(R.id.reserved_bar_layout);
		TextView barTitle = (TextView) commonBra.findViewById(R.id.common_title);
		barTitle.setText("我的收藏");
		TextView clear = (TextView) commonBra.findViewById(R.id.common_clear_btn);
		clear.setVisibility(View.GONE);
		ImageButton returnBtn = (ImageButton) commonBra.findViewById(R.id.common_return_btn);

		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Favorite.this.finish();
			}
		});
		commmandNewsAarry = new ArrayList<CommentsEntity.CommentsItem>();
			RelativeLayout mRelatLogonBefore = (RelativeLayout) commonBra.findViewById(R.id.massages_wake_layout);
			// With a signed-in user the login prompt is hidden and mIsLogon is set. Otherwise the
			// prompt stays visible and its button opens LoginActivity.
			final Account user = App.getInstance().getUser_2();	
			if (user != null) {
				mIsLogon = true;
				mRelatLogonBefore.setVisibility(View.GONE);
			} else {
				TextView logonBtn = (TextView) commonBra.findViewById(R.id.common_logon_now);
				logonBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(Favorite.this, LoginActivity.class);
						startActivity(intent);
					}
				});
			}
	

		View tab = findViewById(R.id.DownTabHost);
		// The container is found by its tag but addressed by id in every fragment replace, so that
		// view needs an id.
		tabContainer = tab.findViewWithTag("tabContainer");
		tabHost = (TabHost) tab;
		tabHost.setup();
		// Each change puts a new fragment into tabContainer in place of the current one. Any tab
		// id other than playSet, including imformationSet, gets ConsultingsetFragment.
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				if (tabId.equalsIgnoreCase("playSet")) {
					ft.replace(tabContainer.getId(), new PlaysetFragment());
				} else {
					ft.replace(tabContainer.getId(), new ConsultingsetFragment());
				}
				ft.commit();
			}
		};
		tabHost.setOnTabChangedListener(tabChangeListener);
		LayoutInflater inflater = getLayoutInflater();
		TabHost.TabSpec tSpecViedo = tabHost.newTabSpec("playSet");
		View tabVideo = inflater.inflate(R.layout.download_tab, null);
		tSpecViedo.setIndicator(tabVideo);
		// The TabHost content is only a DummyTabContent; what the user sees is the fragment the
		// listener places in tabContainer.
		tSpecViedo.setContent(new DummyTabContent(tab.getContext()));
		tabHost.addTab(tSpecViedo);
		View tabRadio = inflater.inflate(R.layout.download_tab, null);
		TabHost.TabSpec tSpecRadio = tabHost.newTabSpec("imformationSet");
		tSpecRadio.setIndicator(tabRadio);
		tSpecRadio.setContent(new DummyTabContent(tab.getContext()));
		tabHost.addTab(tSpecRadio);
		TabWidget tabWidget = tabHost.getTabWidget();
		// The first child of the inflated download_tab root must be a TextView or this cast throws
		// ClassCastException. The RelativeLayout rules below assume that root is a RelativeLayout.
		TextView textVideo = (TextView) ((ViewGroup) tabWidget.getChildAt(0)).getChildAt(0);
		textVideo.setText("播放集");
		// The play tab's label sits at the right edge of its indicator and the information tab's
		// label at the left, both centred vertically.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		textVideo.setLayoutParams(lp);
		TextView textRadio = (TextView) ((ViewGroup) tabWidget.getChildAt(1)).getChildAt(0);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textRadio.setText("资讯集");
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		textRadio.setLayoutParams(rp);
		tabHost.setCurrentTab(0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public Handler myHander = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == NETWORK_BUSY) {
			}
			return false;
		}
	});

}
