/*
 * Plays the first video attached to a news node. onCreate shows a loading dialog and calls
 * loadDataFromURL, which runs GetData on a new thread. GetData fetches the node, fills videoPlay
 * and posts a message to myHandlers, which runs the UI step on the main thread. For message 0,
 * Uplist plays videoPlay's first entry, or shows a toast and closes the screen when the list is
 * empty. For NETWORK_BUSY, the user is asked to retry.
 */
package com.norrenia.wscms.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocirtyNewsVideo extends FragmentActivity {
	private final static String TAG = "SocirtyNewsVideo......";
	private MediaController mediaController;
	private VideoView mVideoView;
	private CustomeProgressDialog mLoading;
	private ArrayList<String> videoPlay;
	private int mIndex;

	public App mApp;
	public AppApiImpl mApi;
	/**
	 * Message code that GetData posts when the HTTP request throws.
	 */
	private final int NETWORK_BUSY = 34;

	/**
	 * Created at field initialisation, so it is bound to the thread that builds the activity, the
	 * main thread. That lets the background GetData hand its result back for UI work.
	 */
	private Handler myHandlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is sent once GetData has read the node, with or without a URL.
			if (msg.what == 0) {
				if (mLoading != null && mLoading.isShowing()) {
					mLoading.dismiss();
				}
				Uplist();

			} else if (msg.what == NETWORK_BUSY && !SocirtyNewsVideo.this.isFinishing()) {
				AlertDialog adig = new AlertDialog.Builder(SocirtyNewsVideo.this).setTitle("提示").setMessage("网络繁忙，是否重新加载数据.....？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadDataFromURL();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mLoading != null && mLoading.isShowing()) {
							mLoading.dismiss();
						}
						dialog.cancel();
						finish();
					}
				}).create();
				adig.show();
			}
		}
	};

	public SocirtyNewsVideo() {
		videoPlay = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socirtynews_video);
		mVideoView = (VideoView) findViewById(R.id.socirtyNews_video_player);
		// The intent must carry extras. The int "index" is the node number in the request path,
		// e.g. 57 requests news_api/node/57; a missing key gives 0.
		mIndex = getIntent().getExtras().getInt("index");
		
		App mApp = App.getInstance();
		mApi = (AppApiImpl) mApp.getApi();
		
		mediaController = new MediaController(this);
		mediaController.setAnchorView(mVideoView);
		mediaController.setMediaPlayer(mVideoView); 
		// Shown before the fetch starts. It is closed by message 0, the busy dialog's cancel, the
		// video error listener or onDestroy.
		mLoading = CustomeProgressDialog.show(SocirtyNewsVideo.this, "视频正在加载中...");
		loadDataFromURL();
	}

	public void GetData() {
		// Cleared so a retry from the busy dialog does not append to an earlier result.
		videoPlay.clear();
		InputStream inputStream = null;
		try {
			inputStream = mApi.httpGet(mApi.makeUrl("news_api/node/" + Long.toString(mIndex)));
		} catch (ApiException e2) {
			e2.printStackTrace();
			// The request failure is left to the busy dialog.
			myHandlers.sendEmptyMessage(NETWORK_BUSY);
			return;
		}
		JSONObject jsonObject = null;
		try {
			// On a parse failure jsonObject stays null. The next block then throws and its catch
			// swallows it, so the list stays empty and message 0 leads to the toast.
			jsonObject = mApi.jsonParse(inputStream);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		try {
			// A missing "field_videos" or "und" key, or an entry without "uri", throws and stops
			// the loop; entries added before that are kept.
			JSONArray result = jsonObject.getJSONObject("field_videos").getJSONArray("und");
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					String url = ((JSONObject) result.get(i)).getString("uri");
					// the playable address is the last '&'-separated part of the uri
					String parts[] = url.split("&");
					// For "p=1&v.mp4" this keeps "v.mp4"; a uri without '&' is kept whole.
					videoPlay.add(parts[parts.length - 1]);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Posted with or without URLs, so the loading dialog closes and an empty list says so.
		myHandlers.sendEmptyMessage(0);
	}

	/**
	 * Runs on the main thread from the handler. Only index 0 is played, and playback begins in
	 * onPrepared once the stream is ready, not here.
	 */
	public void Uplist() {
		if (!videoPlay.isEmpty()) {
			String url = videoPlay.get(0);
			Log.e("hy===url==", url);
			Uri ril = Uri.parse(url);
			mVideoView.setVideoURI(ril);
			mVideoView.setMediaController(mediaController);
			mVideoView.requestFocus();
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.e("SocirtyNewsVideo", "==onPrepared==");
					mVideoView.start();
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.e("SocirtyNewsVideo", "==onComplate==");
				}
			});
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mLoading != null && mLoading.isShowing()) {
						mLoading.dismiss();
					}
					// A playback error closes the loading dialog and the whole screen.
					finish();
					return false;
				}
			});
		} else {
			Toast.makeText(SocirtyNewsVideo.this, "未加载到视频内容", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void loadDataFromURL() {
		// The network call must stay off the main thread; each call, including each retry, starts
		// a fresh thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetData();
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would outlive its window, so it is
		// dismissed here.
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}
}
