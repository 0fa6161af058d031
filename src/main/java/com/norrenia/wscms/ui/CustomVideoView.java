/*
 * Plays a URI through MediaPlayer on this surface and acts as the control bar's player.
 * mCurrentState follows the player itself. mTargetState records what was last asked for, so a
 * start made before prepareAsync finishes, or before the surface exists, is carried out later by
 * onPrepared or surfaceCreated. Calls to the player are made only in a playback state.
 * switchScreen toggles full screen: it changes the activity's orientation and window flags, swaps
 * the control bar, resizes the surface and hides the surrounding views.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.norrenia.wscms.R;

import java.io.IOException;

/**
 * Video view that plays through android.media.MediaPlayer. A URI that is set is prepared and
 * played as soon as the player is ready; the player is given the surface when it exists, and a
 * start() or pause() before preparation is remembered and done once the player is ready.
 */
public class CustomVideoView extends BaseVideoView implements BaseVideoController.MediaPlayerControl {
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	/**
	 * The state the MediaPlayer has actually reached.
	 */
	private int mCurrentState = STATE_IDLE;
	/**
	 * The state last asked for, acted on once the player or the surface becomes ready.
	 */
	private int mTargetState = STATE_IDLE;
	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private int mBufferPercentage;
	private boolean mbFullScreen = false;
	private View mTopCtrl;
	private String mChannelName;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(mSHCallback);
		InitMediaPlayer();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	public void setVideoURI(Uri uri) {
		mUri = uri;
		// Playback is requested now, so onPrepared starts it without another call.
		mTargetState = STATE_PLAYING;
		openVideo();
	}

	private void openVideo() {
		if (mUri == null)
			return;
		// Releases any earlier player but keeps the target state just set.
		release(false);
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mBufferPercentage = 0;
			mMediaPlayer.setDataSource(mContext, mUri);
			// If no surface exists yet, surfaceCreated attaches the display later.
			if (mSurfaceHolder != null)
				mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation runs in the background, and onPrepared moves the state on.
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
			// Rebinding the bar here disables its buttons, because PREPARING is not a playback
			// state. onPrepared enables them again.
			setMediaController(mMediaController);
		} catch (IOException | IllegalArgumentException | IllegalStateException ex) {
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			// A failure to open goes through the same handler as player errors, so the bar hides
			// and the outside listener is told.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release(boolean cleartargetstate) {
		if (mMediaPlayer != null) {
			// When cleartargetstate is false, a pending play request survives for the next player.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			if (cleartargetstate)
				mTargetState = STATE_IDLE;
		}
	}

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mCurrentState = STATE_PREPARED;
			if (mMediaController != null)
				mMediaController.setEnabled(true);
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mp);
			// The outside listener may already have started playback, so start runs only if it has
			// not.
			if (mTargetState == STATE_PLAYING && mCurrentState != STATE_PLAYING)
				start();
		}
	};

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mMediaController != null)
				mMediaController.show(0);
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mp);
		}
	};

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mMediaController != null)
				mMediaController.hide();
			// Returns true only when the outside listener handled the error. Returning false makes
			// MediaPlayer call the completion listener as well.
			return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
		}
	};

	private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mBufferPercentage = percent;
		}
	};

	/** The player survives the surface: it pauses when the surface goes and resumes with it. */
	private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
				// start acts only in a playback state. Otherwise it just keeps the play target for
				// onPrepared.
				if (mTargetState == STATE_PLAYING)
					start();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaController != null)
				mMediaController.hide();
			if (mMediaPlayer != null) {
				if (isPlaying()) {
					mMediaPlayer.pause();
					// Only the current state becomes paused. mTargetState stays PLAYING if it was,
					// so surfaceCreated resumes the video.
					mCurrentState = STATE_PAUSED;
				}
				// The player is detached from the departing surface but kept, along with its
				// position.
				mMediaPlayer.setDisplay(null);
			}
		}
	};

	@Override
	public boolean IsMediaPlayerWorking() {
		return mMediaPlayer != null;
	}

	@Override
	public void releaseMediaPlayer() {
		if (mMediaController != null)
			mMediaController.hide();
		// Clears the target state too, so a later surface restarts nothing.
		release(true);
	}

	@Override
	public void startPlayBack() {
		start();
	}

	@Override
	public void stopPlayback() {
		pause();
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
			if (mStateListener != null)
				mStateListener.playNotify();
		}
		// Set even when the player is not ready. For example, a start during PREPARING only
		// records the target, and onPrepared then plays.
		mTargetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
			if (mStateListener != null)
				mStateListener.pauseNotify();
		}
		mTargetState = STATE_PAUSED;
	}

	@Override
	public int getDuration() {
		// Returns -1 before preparation; the control bar treats a duration that is not positive as
		// unknown.
		return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int msec) {
		if (isInPlaybackState())
			mMediaPlayer.seekTo(msec);
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return mMediaPlayer != null ? mBufferPercentage : 0;
	}

	@Override
	public boolean isInPlaybackState() {
		// True in the prepared, playing, paused and completed states.
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	@Override
	public void setVideoChannelName(String title) {
		// Kept so that a title bar built later by switchScreen still shows the name.
		mChannelName = title;
		if (mTopCtrl != null)
			((TextView) mTopCtrl.findViewById(R.id.video_title)).setText(title);
	}

	/** Builds the title bar shown over the full-screen video; its return button leaves full screen. */
	@Override
	public void initVideoTopCtrl(String title) {
		// Inflated without a parent. The full-screen control bar adds it to its anchor on show.
		mTopCtrl = LayoutInflater.from(mContext).inflate(R.layout.video_top_ctrl, null);
		mTopCtrl.findViewById(R.id.video_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchScreen();
			}
		});
		setVideoChannelName(title);
	}

	public View getTopCtrl() {
		return mTopCtrl;
	}

	/** A player that opens in landscape starts in full screen. */
	public void setScreenOritation(boolean landscape) {
		// Only the flag and the orientation change; the bars, sizes and window flags stay as they
		// are.
		mbFullScreen = landscape;
		((Activity) mContext).setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public boolean isFullScreen() {
		return mbFullScreen;
	}

	/**
	 * Full screen turns the activity to landscape without the status bar, hides the comment
	 * input, navigation and tabs around the player, locks the column pager and swaps in the
	 * full-screen bar with the title on top; the way back restores all of it and the portrait size.
	 */
	@Override
	public void switchScreen() {
		// mContext has to be the hosting activity, or this cast fails.
		Activity act = (Activity) mContext;
		// Built before the flip so the full-screen bar can carry it with the channel name.
		if (mTopCtrl == null)
			initVideoTopCtrl(mChannelName);
		mbFullScreen = !mbFullScreen;
		if (mbFullScreen) {
			// The full-screen bar is built once, anchored to videoSurfaceContainer, and reused on
			// every later switch.
			if (mLandScapeMediaController == null) {
				mLandScapeMediaController = new CustomMediaController(mContext);
				mLandScapeMediaController.setAnchorView((ViewGroup) act.findViewById(R.id.videoSurfaceContainer));
				mLandScapeMediaController.setTopCtrl(mTopCtrl);
			}
			setMediaController(mLandScapeMediaController);
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The shorter screen side is the landscape height whichever way the display reads at
			// this moment. For example, 1080x1920 gives a height of 1080.
			int height = Math.min(dm.widthPixels, dm.heightPixels);
			// The width follows the portrait aspect ratio, or 16:9 if none was recorded. A height
			// of 1080 at 16:9 gives a width of 1920.
			int width = (int) ((mRate > 0 ? mRate : 16.0f / 9.0f) * height);
			// mbFullScreen is already true here, so setDimensions leaves the stored portrait size
			// untouched.
			setDimensions(width, height);
			getHolder().setFixedSize(width, height);
		} else {
			setMediaController(mPortraitMediaController);
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// With no recorded portrait size, the forced size becomes 0 and onMeasure falls back
			// to normal measuring. The holder's fixed size is then left alone.
			setDimensions(mWidth, mHeight);
			if (mWidth > 0)
				getHolder().setFixedSize(mWidth, mHeight);
		}
		int visibility = mbFullScreen ? View.GONE : View.VISIBLE;
		// Each of these views may be absent in the current activity, in which case it is skipped.
		View v = act.findViewById(R.id.commandInput);
		if (v != null)
			v.setVisibility(visibility);
		v = act.findViewById(R.id.navigationLayOut);
		if (v != null)
			v.setVisibility(visibility);
		TabHost tabHost = (TabHost) act.findViewById(R.id.LiveTabHost);
		if (tabHost != null)
			tabHost.getTabWidget().setVisibility(visibility);
		// Every CustomViewPager ancestor is locked or unlocked, so swipes made in full screen do
		// not change the column.
		for (ViewParent p = getParent(); p != null; p = p.getParent()) {
			if (p instanceof CustomViewPager) {
				if (mbFullScreen)
					((CustomViewPager) p).DisablePageSlide();
				else
					((CustomViewPager) p).EnablePageSlide();
			}
		}
		// The listener is told only after all the layout changes are made.
		if (mStateListener != null)
			mStateListener.ScreenChangeNotify(mbFullScreen);
	}
}
