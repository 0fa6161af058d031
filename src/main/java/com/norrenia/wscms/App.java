package com.norrenia.wscms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.AppApi;
import com.norrenia.wscms.business.AppApiFactory;
import com.norrenia.wscms.ui.PlayRecords;

import java.util.HashSet;
import java.util.Set;

import org.videolan.libvlc.LibVLC;
import org.xmlpull.v1.XmlPullParser;

/**
 * The application: holds the api to the content server, built by Init from the server setting,
 * and the state that the screens share.
 */
public class App extends Application {

	/** Preferences that override the server resources (edited by PrivateSettingActivity). */
	public static final String PREFS_SERVER = "server";
	public static final String KEY_HOST = "host";
	public static final String KEY_PORT = "port";
	public static final String KEY_USE_VLC = "use_vlc";

	/**
	 * Set in onCreate, so it is null before the application is created.
	 */
	private static App sInstance;

	private AppApi mApi;
	private PlayRecords mPlayRecords;
	private XmlPullParser mXmlPuller;
	/**
	 * Both sets are read and changed only in the synchronized methods below.
	 */
	private final Set<Integer> mReadNodes = new HashSet<Integer>();
	private final Set<Integer> mDisclosureSeen = new HashSet<Integer>();
	private Activity mTopActivity;
	private LibVLC mLibVLC;

	public static App getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mPlayRecords = new PlayRecords(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			// The last resumed activity. It is cleared only when that same activity is destroyed,
			// so an earlier one's destruction leaves it as it is.
			public void onActivityResumed(Activity a) { mTopActivity = a; }
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) { if (mTopActivity == a) mTopActivity = null; }
		});
	}

	/** The activity last resumed and not yet destroyed, or null. */
	public Activity getTopActivity() {
		return mTopActivity;
	}

	/** Builds the api for the configured server and tells the context when it implements OnInitedListener. */
	public void Init(Context context) {
		SharedPreferences prefs = getServerSetting();
		// The server preferences override the resource defaults. A port stored as anything but an
		// int makes getInt throw ClassCastException.
		String host = prefs.getString(KEY_HOST, getString(R.string.server_host));
		int port = prefs.getInt(KEY_PORT, getResources().getInteger(R.integer.server_port));
		// Each Init builds a new api and replaces the one before.
		mApi = AppApiFactory.createAppApi(this, host, port);
		// The context is told only after mApi is set, so getApi is non-null inside the callback.
		if (context instanceof AppApi.OnInitedListener)
			((AppApi.OnInitedListener) context).onAppApiInited();
	}

	private SharedPreferences getServerSetting() {
		return getSharedPreferences(PREFS_SERVER, Context.MODE_PRIVATE);
	}

	/** Null until Init. */
	public AppApi getApi() {
		return mApi;
	}

	/** The signed-in user, or null. */
	public Account getUser_2() {
		// Null also before Init.
		return mApi == null ? null : mApi.getAccountApi().getCurrentAccount();
	}

	/** Lists are cached in NodeProvider and loaded through it. */
	public boolean IsUseDb() {
		return getResources().getBoolean(R.bool.use_db);
	}

	/** Live video plays through libvlc instead of the platform player. */
	public boolean IsUseVlc() {
		// The stored preference wins over the resource default.
		return getServerSetting().getBoolean(KEY_USE_VLC, getResources().getBoolean(R.bool.use_vlc));
	}

	/** The VLC library, made on first use; null while VLC is off. */
	public LibVLC getLibVLC() {
		// Once made, the library is kept even if VLC is turned off later. This method is not
		// synchronized.
		if (mLibVLC == null && IsUseVlc())
			mLibVLC = new LibVLC();
		return mLibVLC;
	}

	/** What VlcVideoView gets the VLC library from. */
	public App getVlclibHolder() {
		return this;
	}

	public PlayRecords getPlayRecords() {
		return mPlayRecords;
	}

	public XmlPullParser getXmlPuuler() {
		return mXmlPuller;
	}

	public void setXmlPuuler(XmlPullParser parser) {
		mXmlPuller = parser;
	}

	public synchronized boolean isRead(int nid) {
		return mReadNodes.contains(nid);
	}

	public synchronized void setRead(int nid) {
		mReadNodes.add(nid);
	}

	/** True when the disclosure was seen before; otherwise it is remembered and false is returned. */
	public synchronized boolean isExistOrget(int id) {
		// Set.add is false when the id is already there. So the first call for an id gives false
		// and every later one gives true.
		return !mDisclosureSeen.add(id);
	}

	public synchronized void cleareDisclosureStstua() {
		// After this, every disclosure counts as unseen again.
		mDisclosureSeen.clear();
	}
}
