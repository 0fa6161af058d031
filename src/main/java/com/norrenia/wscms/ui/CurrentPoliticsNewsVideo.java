/*
 * Plays the first video attached to a news node whose id arrives as the "index" extra. A worker
 * thread fetches the node's JSON, collects the video URIs into videoPlay and posts a message to
 * the main-thread handler. That handler either dismisses the loading dialog and starts playback,
 * or shows a retry dialog after a request failure. No video found, a declined retry or a player
 * error all close the activity.
 */
package com.norrenia.wscms.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class CurrentPoliticsNewsVideo extends FragmentActivity {
	public AppApiImpl mApi;
	private CustomeProgressDialog mLoading;
	private MediaController mediaController;
	private VideoView mVideoView;
	private int mIndex;
	/**
	 * What code GetData posts when the HTTP request fails, telling the handler to show the retry
	 * dialog.
	 */
	private final int NETWORK_BUSY = 34;
	/**
	 * Filled on the worker thread by GetData and read on the main thread by Uplist after the
	 * handler's message 0.
	 */
	private ArrayList<String> videoPlay = new ArrayList<String>();
	
	public App mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_politics_news_video);
		mVideoView = (VideoView)findViewById(R.id.politics_news_video_player);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The node id used in the news_api URL; getExtras returns null and this line throws if the
		// activity was started without extras.
		mIndex = bundle.getInt("index");
		mApi = (AppApiImpl)App.getInstance().getApi();
		mediaController = new MediaController(this);
		mediaController.setAnchorView(mVideoView);
		mediaController.setMediaPlayer(mVideoView);
		// Stays visible until the handler gets message 0, the user declines a retry, a player
		// error occurs or the activity is destroyed.
		mLoading = CustomeProgressDialog.show(this, "视频正在加载中...");
		loadDataFromURL();
		
	}
	/**
	 * Runs on the worker thread from loadDataFromURL; clearing first keeps a retry from adding the
	 * same URIs twice.
	 */
	public void GetData() {
		videoPlay.clear();
		InputStream stream = null;
		try {
			String url = mApi.makeUrl("news_api/node/" + Long.toString(mIndex) + ".json");
			stream = mApi.httpGet(url);
		} catch (ApiException e1) {
			e1.printStackTrace();
			// The request failure is left to the retry dialog.
			myHandlers.sendEmptyMessage(NETWORK_BUSY);
			return;
		}
		
		JSONObject jsdata = null;
		try {
			// A parse failure leaves jsdata null, so the next block's catch yields an empty list
			// and message 0 then leads to the toast and finish.
			jsdata = mApi.jsonParse(stream);
		} catch (ApiException e1) {
			e1.printStackTrace();
		}
		try {
			JSONObject fileld_videos = jsdata.getJSONObject("field_videos");
			JSONArray resultArray = fileld_videos.getJSONArray("und");
			if (resultArray != null) {
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject result = (JSONObject)resultArray.get(i);
					String uri = result.getString("uri");
					// the playable address is the last '&'-separated part of the uri
					String s2[] =uri.split("&");
					// Example: "a&b&c" splits to three parts and keeps "c"; a uri with no '&' is
					// kept whole.
					int len = s2.length;
					uri = s2[len - 1];
					videoPlay.add(uri);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Posted with or without videos, so the loading dialog closes and an empty list says so.
		myHandlers.sendEmptyMessage(0);
	}
	
	/**
	 * Created during activity construction on the main thread, so its handleMessage runs there and
	 * may touch views and dialogs.
	 */
	private Handler myHandlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (mLoading != null && mLoading.isShowing()) {
					mLoading.dismiss();
				}
				Uplist();
			} else if (msg.what == NETWORK_BUSY && !CurrentPoliticsNewsVideo.this.isFinishing()) {
				AlertDialog adig = new AlertDialog.Builder(CurrentPoliticsNewsVideo.this)
						.setTitle("提示")
						.setMessage("网络繁忙，是否重新加载数据.....？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The loading dialog was never dismissed on failure, so it stays
								// up while the retry runs on a new thread.
								loadDataFromURL();

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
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
	
	public void Uplist() {
		if (!videoPlay.isEmpty()) {
			// Only the first collected URI is played; any further videos of the node are ignored.
			String url = videoPlay.get(0);
			Log.e("hy===url==", url);
			Uri uri = Uri.parse(url);
			mVideoView.setMediaController(mediaController);
			mVideoView.requestFocus();
			// Playback starts once the player is prepared; setVideoURI comes last so every
			// listener is in place first.
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.e("CurrentPoliticsNewsVideo", "==onPrepared==");
					mVideoView.start();
				}
				
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.e("CurrentPoliticsNewsVideo", "==onComplate==");		
				}
			});
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){

				@Override
				public boolean onError(MediaPlayer mp,
						int what, int extra) {
					if (mLoading != null && mLoading.isShowing()) {
						mLoading.dismiss();
					}
					finish();
					// Returning false means the MediaPlayer also calls the completion listener,
					// which only logs here.
					return false;
				}
				
			});
			mVideoView.setVideoURI(uri);

		} else {
			// An empty list, whether the node had no videos or parsing failed, ends here.
			Toast.makeText(this, "未加载到视频内容", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	public void loadDataFromURL() {
		// The network request runs on a new thread because GetData blocks.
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
		// Dismissed here so a dialog still showing does not outlive the activity's window.
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}
	
	 private static final String TAG = "CurrentPoliticsNewsVideo......";
}
