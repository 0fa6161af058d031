/*
 * Hosts the live screen as two tabs, video and radio. The tab host's own content is dummy; the
 * real content is a child fragment swapped into tabContainer. Changing tabs detaches one child and
 * attaches or adds the other in a single transaction. The callbacks for back press, hiding, volume
 * sync and startLive find the children by their tags "LiveVideoSubFragment" and
 * "LiveRadioSubFragment", so these tags must match the ones used when the children are added.
 */
package com.norrenia.wscms.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;

public class LiveFragment extends Fragment implements ColumnCallBack.FragmentBackPressed,ColumnCallBack.FragmentHidden,ColumnCallBack.SyncVolumeProgress{
	static final String LOG_TAG = "LiveFragment";
	private static final String TAG=LiveFragment.class.getName();
	TabHost tabHost;
	View tabContainer;
	Account mUserAccount;

	@Override
	public void onSyncVolumeProgress() {
		FragmentManager fm = getChildFragmentManager();
		LiveVideoSubFragment videoSubFragment = (LiveVideoSubFragment) fm
				.findFragmentByTag("LiveVideoSubFragment");
		if (videoSubFragment != null) {
			videoSubFragment.SyncVolumeProgress();
		}
		LiveRadioSubFragment radioSubFragment = (LiveRadioSubFragment) fm
				.findFragmentByTag("LiveRadioSubFragment");
		if (radioSubFragment != null) {
			radioSubFragment.SyncVolumeProgress();
		}

	}
	@Override
	public void onFragmentHidden() {
		FragmentManager fm = getChildFragmentManager();
		LiveVideoSubFragment videoSubFragment = (LiveVideoSubFragment) fm
				.findFragmentByTag("LiveVideoSubFragment");
		if (videoSubFragment != null) {
			videoSubFragment.stopPlayBack(true);
		}
		LiveRadioSubFragment radioSubFragment = (LiveRadioSubFragment) fm
				.findFragmentByTag("LiveRadioSubFragment");
		if (radioSubFragment != null) {
			radioSubFragment.stopPlayBack();
		}

	}

	@Override
	public Boolean onFullScreenReturn() {
		if(tabHost.getCurrentTabTag() == "video"){
			LiveVideoSubFragment videoSubFragment = (LiveVideoSubFragment) getChildFragmentManager()
					.findFragmentByTag("LiveVideoSubFragment");
			if(videoSubFragment.isFullScreen()){
				videoSubFragment.fullScreenReturn();
				return true;
			}
		}
		return false;
	}

	public LiveFragment() {
	}

	public static LiveFragment newInstance() {
		Bundle bundle = new Bundle();
		LiveFragment fragment = new LiveFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public void startLive(){
		// Takes effect only while resumed; at other times the call does nothing.
		if(isResumed()){
			FragmentManager fm = getChildFragmentManager();
			LiveVideoSubFragment videoSubFragment = (LiveVideoSubFragment) fm
					.findFragmentByTag("LiveVideoSubFragment");
			if (videoSubFragment != null) {
				videoSubFragment.startPlayBack();
			}
			LiveRadioSubFragment radioSubFragment = (LiveRadioSubFragment) fm
					.findFragmentByTag("LiveRadioSubFragment");
			if (radioSubFragment != null) {
				radioSubFragment.startPlayBack();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Loads the logged-in user's play records before the layout is built. A guest has no
		// records loaded.
		mUserAccount = App.getInstance().getUser_2();
		if( mUserAccount != null ){
			App.getInstance().getPlayRecords().ReadFromReference(String.valueOf(mUserAccount.id));
		}
		return inflater.inflate(R.layout.live, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View tab = view.findViewById(R.id.LiveTabHost);
		// tabContainer is found by tag, and its id is the container for the child fragments, so
		// that view needs an id.
		tabContainer = tab.findViewWithTag("tabContainer");
		tabHost = (TabHost) tab;
		tabHost.setup();

		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				FragmentManager fm = getChildFragmentManager();
				LiveRadioSubFragment radioSubFragment = (LiveRadioSubFragment) fm
						.findFragmentByTag("LiveRadioSubFragment");
				LiveVideoSubFragment videoSubFragment = (LiveVideoSubFragment) fm
						.findFragmentByTag("LiveVideoSubFragment");

				// Detach and attach or add share one transaction, so the two children swap
				// together when it commits.
				FragmentTransaction ft = fm.beginTransaction();
				if (tabId.equalsIgnoreCase("video")) {
					if (radioSubFragment != null) {
						ft.detach(radioSubFragment);
					}
					if (videoSubFragment == null) {
						videoSubFragment = new LiveVideoSubFragment();
						ft.add(tabContainer.getId(), videoSubFragment, "LiveVideoSubFragment");
					} else {
						// Coming back to an existing video child pauses radio that is still
						// playing.
						if (radioSubFragment != null && radioSubFragment.isPlaying()){
							radioSubFragment.pause();
						}
						ft.attach(videoSubFragment);
					}
					// Tells the child that the tab switch brought it on screen.
					videoSubFragment.setTabChangedFlag(true);
				} else {
					if (videoSubFragment != null) {
						// Video playback stops before its child is detached for the radio tab.
						videoSubFragment.stopPlayBack(false);
						ft.detach(videoSubFragment);
					}
					if (radioSubFragment == null) {
						radioSubFragment = new LiveRadioSubFragment();
						ft.add(tabContainer.getId(), radioSubFragment, "LiveRadioSubFragment");
					} else {
						ft.attach(radioSubFragment);
					}
					radioSubFragment.setTabChangedFlag(true);
				}

				ft.commit();
			}
		};

		// Registered before the tabs are added, so it also runs for the tab host's first
		// selection, when adding the video tab creates the video child.
		tabHost.setOnTabChangedListener(tabChangeListener);
		LayoutInflater inflater = getActivity().getLayoutInflater();

		TabHost.TabSpec tSpecViedo = tabHost.newTabSpec("video");
		View tabVideo = inflater.inflate(R.layout.tab_custom, null);
		tSpecViedo.setIndicator(tabVideo);
		tSpecViedo.setContent(new DummyTabContent(tab.getContext()));
		tabHost.addTab(tSpecViedo);

		View tabRadio = inflater.inflate(R.layout.tab_custom, null);
		TabHost.TabSpec tSpecRadio = tabHost.newTabSpec("radio");
		tSpecRadio.setIndicator(tabRadio);
		tSpecRadio.setContent(new DummyTabContent(tab.getContext()));
		tabHost.addTab(tSpecRadio);

		TabWidget tabWidget = tabHost.getTabWidget();
		// Indicators are in add order: child 0 is video and child 1 is radio.
		ViewGroup tabVideoView = (ViewGroup) tabWidget.getChildAt(0);
		TextView textVideo = (TextView) tabVideoView.findViewById(R.id.tab_label);
		textVideo.setText(getString(R.string.live_tv));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(textVideo.getLayoutParams().width,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// The video label keeps its width, is centred vertically, and sits at the right of its
		// indicator; the radio label sits at the left.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textVideo.setLayoutParams(lp);

		ViewGroup tabRadioView = (ViewGroup) tabWidget.getChildAt(1);
		TextView textRadio = (TextView) tabRadioView.findViewById(R.id.tab_label);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(textRadio.getLayoutParams().width,RelativeLayout.LayoutParams.WRAP_CONTENT);
		textRadio.setText(getString(R.string.live_radio));
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textRadio.setLayoutParams(rp);

		// Video is already current after the first addTab, so this call leaves it selected.
		tabHost.setCurrentTab(0);

	}


}
