/*
 * Plays a video from the intent's url extra in a fullscreen window, sizing the view to a 16:9
 * frame at full screen height. onCreate sets the window flags and content, then
 * InitCustomVideoView wires the video view, media controller and playback listeners before the URI
 * is set. The controller's top bar has a back button that finishes the activity and a forward
 * action that shares the title and url through ThirdPartManager.
 */
package com.norrenia.wscms.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.norrenia.wscms.R;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.tplogin.ThirdPartManager;

public class NewsDetailFullScreenPlayerActivity extends FragmentActivity {
	ViewGroup mAnchor;
	private CustomVideoView mVideoView;
	
	private CustomeProgressDialog mLoading;
	
	private CustomMediaController mediaController;

	float mRate;
	String mTitle;
	String mUrl;

	int mWidth = ViewGroup.LayoutParams.FILL_PARENT;
	int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 去除强制全屏标志
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏标志

		setContentView(R.layout.news_detail_video_player);

		InitCustomVideoView();

		// 视频源
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry url and title extras; with no extras, getExtras returns null and
		// this line throws.
		mUrl = bundle.getString("url");
		mTitle = bundle.getString("title");
		Uri uri = Uri.parse(mUrl);

		mVideoView.initVideoTopCtrl(mTitle);
		View top_view = mVideoView.getTopCtrl();

		ImageButton btn = (ImageButton) top_view.findViewById(R.id.video_return);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReturnToParent();
			}

		});

		mediaController.setTopCtrl(top_view);

		mVideoView.setVideoURI(uri);
		
		mediaController.setOnForwardListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares the video as a link of type Video with an empty description.
				ThirdPartManager.Basic_Info info = new ThirdPartManager.Basic_Info();
				
				info.title = mTitle;
				info.disc = "";
				info.url = mUrl;
				info.type = ThirdPartManager.Url_Type.Video;
				
				ThirdPartManager.getInstance().Forward(NewsDetailFullScreenPlayerActivity.this,info);
			}
		});
	}

	public void ReturnToParent() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys refresh the player's volume display, then still reach super so the system
		// handles them as usual.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mVideoView != null) {
				mVideoView.SyncVolumeProgress();
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	public void InitCustomVideoView()
	{
		mVideoView = (CustomVideoView)this.findViewById(R.id.news_detail_video_player);
        mVideoView.setScreenOritation(true);
        
		mediaController = new CustomMediaController(this);
		
		mAnchor = (ViewGroup) findViewById(R.id.videoSurfaceContainer);
		mediaController.setMediaPlayer(mVideoView);
		mediaController.setAnchorView(mAnchor);
		mVideoView.setMediaController(mediaController);

		mVideoView.setDefaultMediaController(mediaController);
		mVideoView.requestFocus();

		// 设置显示比例
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Width follows the screen height at 16:9; e.g. a 1080 px tall screen gives 1920 px.
		mRate = 16.0f / 9.0f;
		mHeight = displaymetrics.heightPixels;
		mWidth =(int) (mRate * mHeight);
		
		mVideoView.setDimensions(mWidth, mHeight);

		// 设置准备好的监听
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Hides the loading dialog shown at the end of InitCustomVideoView and starts
				// playback only once the source is ready.
				mLoading.dismiss();
				mVideoView.start();
			}

		});

		// 播放完了的监听
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e("DemandVideo", "==onComplate==");
			}

		});

		// 播放出错监听
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mLoading != null && mLoading.isShowing()) {
					mLoading.dismiss();
				}
				Toast.makeText(NewsDetailFullScreenPlayerActivity.this, "play failed", Toast.LENGTH_LONG).show();
				// Returning false tells the player the error was not handled here.
				return false;
			}

		});
		
		// Created after every listener is registered; either the prepared or the error listener
		// dismisses it.
		mLoading = CustomeProgressDialog.show(this, "视频正在加载中...");

	}

}
