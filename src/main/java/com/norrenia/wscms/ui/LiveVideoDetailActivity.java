/*
 * Plays one live channel in a video view with a custom media controller, and switches between a
 * 16:9 portrait area and a landscape full-screen layout. onCreate reads the channel from the
 * intent extras, sizes the view from the screen width, shows a loading dialog and then starts the
 * stream. The prepared and error listeners close that dialog. The full-screen flag is shared by
 * rotate, switchScreen and updateFullScreen. A weakly held handler hides the top overlay after a
 * timeout.
 */
package com.norrenia.wscms.ui;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.norrenia.wscms.R;
import com.norrenia.wscms.business.LiveEntity;
import com.norrenia.wscms.util.CustomeProgressDialog;

import java.lang.ref.WeakReference;

public class LiveVideoDetailActivity extends FragmentActivity {
	CustomVideoView mVideoView;
	CustomeProgressDialog mLoading;
	ViewGroup mAnchor;
	CustomMediaController mMc;
	FrameLayout mContainer;
	
	boolean mbFullScreen = false;
	/**
	 * These initial values are replaced in onCreate by the portrait video size, which switchScreen
	 * restores when leaving full screen.
	 */
	int mWidth = -1;
	int mHeight = -2;
	LiveEntity.LiveChannel mChannel;
	View mTopCtrl;
	private boolean mShowing = false;
	private static final int sDefaultTimeout = 3000;
	private static final int FADE_OUT = 1;
	private static final int SIZE_CHANGE = 2;
	private ImageButton mFullscreenButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		setContentView(R.layout.live_video);
		
		// getExtras() must be non-null and hold a parcelable under "live"; the channel's url and
		// name are used below.
		mChannel = getIntent().getExtras().getParcelable("live");

		mContainer = (FrameLayout)findViewById(R.id.videoSurfaceContainer);
		mVideoView = (CustomVideoView)findViewById(R.id.videoView);
		// mLoading is assigned just before setVideoURI at the end of onCreate, so it exists by the
		// time these listeners fire.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) 
			{
				mLoading.dismiss();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mLoading.dismiss();
				Toast.makeText(LiveVideoDetailActivity.this, mChannel.channelName +"播放失败", Toast.LENGTH_LONG).show();
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				
			}
		});
		
		// The same container is both the controller's anchor and the parent that show and hide add
		// the top overlay to and remove it from.
		mAnchor = (ViewGroup)findViewById(R.id.videoSurfaceContainer);
		mMc = new CustomMediaController(this);
		mMc.setAnchorView(mAnchor);
		mMc.setMediaPlayer(mVideoView);
		mVideoView.setMediaController(mMc);
		mVideoView.requestFocus();

		// 16:9 video area at full screen width
	    DisplayMetrics display = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(display);
	    mWidth = display.widthPixels;
	    // Example: a 1080-pixel-wide screen gives 1080 × 0.5625 = 607.5, truncated to 607, and
	    // mRate = 1080 / 607 ≈ 1.779.
	    float fheight = mWidth * 0.5625f;
	    mHeight = (int)fheight;
	    mRate = (float)mWidth / mHeight;
	    mVideoView.setDimensions(mWidth, mHeight);
	    mLoading = CustomeProgressDialog.show(this, "视频正在加载中...");
        mVideoView.setVideoURI(Uri.parse(mChannel.url));
	}
	
	public void show()
	{
		show(sDefaultTimeout);	
	}

	/**
	 * A timeout of 0 leaves the overlay up with no auto-hide. Any other value first removes a
	 * pending FADE_OUT, so repeated calls restart the countdown instead of stacking hides.
	 */
	public void show(int timeout) 
	{
		updateFullScreen();
		
		// mShowing keeps the same overlay view from being added to the anchor twice.
		if (!mShowing) 
		{
			FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					Gravity.TOP);
			mAnchor.addView(mTopCtrl, tlp);
			mShowing = true;
		}

		Message msg = mHandler.obtainMessage(FADE_OUT);
		if (timeout != 0) 
		{
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	public void hide() 
	{
		try 
		{
			mAnchor.removeView(mTopCtrl);
		} 
		catch (IllegalArgumentException ex) 
		{
			Log.w("VideoActivity", "already removed");
		}
		// The flag is reset even when removal threw, so a later show adds the overlay again.
		mShowing = false;
	}
	
	public boolean isFullScreen()
	{
		return mbFullScreen;
	}

	public void updateFullScreen() {
		if(mFullscreenButton != null)
		{
			if (isFullScreen()) 
			{
				mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_shrink);
			} 
			else 
			{
				mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_stretch);
			}
		}
	}
	
	private Handler mHandler = new MessageHandler(this);

	/**
	 * The handler holds the activity weakly, so a delayed FADE_OUT does not keep it reachable. If
	 * the activity has been collected, the message is dropped.
	 */
	private static class MessageHandler extends Handler {
		private final WeakReference<LiveVideoDetailActivity> mAct;

		MessageHandler(LiveVideoDetailActivity act) {
			mAct = new WeakReference<LiveVideoDetailActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveVideoDetailActivity act = mAct.get();
			if (act == null) {
				return;
			}
			switch (msg.what) 
			{
				case FADE_OUT:
					act.hide();
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Only rotates the container and flips the flag. Unlike switchScreen, it changes neither the
	 * requested orientation nor the window flags.
	 */
	void rotate()
	{
		if(!mbFullScreen)
		{
			mContainer.setRotation(90);
		}
		else
		{
			mContainer.setRotation(0);
		}
		mbFullScreen = !mbFullScreen;
	}
	
	/**
	 * Toggles between landscape full screen and the portrait size from onCreate. It swaps the
	 * FORCE_NOT_FULLSCREEN and FULLSCREEN window flags and sets both the view's dimensions and the
	 * surface holder's fixed size.
	 */
	void switchScreen()
	{
		if(!mbFullScreen)
		{
			Log.v("Full screen","-----------is full screen------------");
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mbFullScreen = true;
			
			DisplayMetrics display = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(display);
	        int height = display.heightPixels;
	        // Keeps the ratio from onCreate: a height of 1080 gives a width of (int)(1.779 × 1080)
	        // = 1921.
	        int width = (int)(mRate * height);

	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	        mVideoView.setDimensions(width, height);
	        mVideoView.getHolder().setFixedSize(width, height);
		}
		else
		{
			Log.v("Full screen","-----------small screen------------");
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

	        mVideoView.setDimensions(mWidth, mHeight);
	        mVideoView.getHolder().setFixedSize(mWidth, mHeight);
			mbFullScreen = false;
		}
	}
	
	private float mRate;

}
