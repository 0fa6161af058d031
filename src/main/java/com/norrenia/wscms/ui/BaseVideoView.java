package com.norrenia.wscms.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Surface a video plays on, whatever the player behind it. It keeps the control bars (the
 * default portrait one and the full-screen one), the size forced by setDimensions and the
 * portrait size and aspect to return to after full screen.
 */
public abstract class BaseVideoView extends SurfaceView {
	protected Context mContext;
	/**
	 * The bar in use. setMediaController swaps it between the portrait and landscape bars.
	 */
	protected BaseVideoController mMediaController;
	protected BaseVideoController mPortraitMediaController;
	protected BaseVideoController mLandScapeMediaController;
	protected VideoViewStateListener mStateListener;
	/** Portrait size and aspect ratio, kept by setDimensions while not in full screen. */
	protected int mWidth;
	protected int mHeight;
	protected float mRate;
	/**
	 * When both are positive they replace normal measuring. A 0 in either falls back to the
	 * parent's measure.
	 */
	private int mForceWidth;
	private int mForceHeight;

	public interface VideoViewStateListener {
		void ScreenChangeNotify(boolean isFullScreen);

		void playNotify();

		void pauseNotify();
	}

	public BaseVideoView(Context context) {
		super(context);
		mContext = context;
	}

	public BaseVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public abstract boolean IsMediaPlayerWorking();

	public abstract void releaseMediaPlayer();

	public abstract void startPlayBack();

	public abstract void setVideoChannelName(String title);

	public abstract void initVideoTopCtrl(String title);

	public abstract void setVideoURI(Uri uri);

	public abstract void stopPlayback();

	public abstract boolean isInPlaybackState();

	public abstract boolean isPlaying();

	public abstract boolean isFullScreen();

	public abstract void switchScreen();

	public void toggleFullScreen() {
		switchScreen();
	}

	/** Opens the URI and plays it as soon as the player is ready (every caller asks to play). */
	public void setVideoURI(Uri uri, boolean paused) {
		setVideoURI(uri);
		startPlayBack();
	}

	public void InitMediaPlayer() {
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setDefaultMediaController(BaseVideoController mediaController) {
		mPortraitMediaController = mediaController;
	}

	public void setMediaController(BaseVideoController mediaController) {
		// The old bar is hidden before the swap so two bars never sit over the video.
		if (mMediaController != null)
			mMediaController.hide();
		mMediaController = mediaController;
		if (mMediaController != null) {
			// Subclasses must implement MediaPlayerControl, or this cast throws
			// ClassCastException.
			mMediaController.setMediaPlayer((BaseVideoController.MediaPlayerControl) this);
			// Controls stay disabled until the player is prepared.
			mMediaController.setEnabled(isInPlaybackState());
		}
	}

	public BaseVideoController getMediaPlayerController() {
		return mMediaController;
	}

	public void setVideoViewStateListener(VideoViewStateListener l) {
		mStateListener = l;
	}

	/** Called on a volume key: the bar shows and reads the new volume once the key is handled. */
	public void SyncVolumeProgress() {
		if (mMediaController != null)
			mMediaController.show();
	}

	public void setDimensions(int w, int h) {
		mForceWidth = w;
		mForceHeight = h;
		// Sizes set in full screen are not kept, so leaving full screen can restore the portrait
		// size.
		if (!isFullScreen() && w > 0 && h > 0) {
			mWidth = w;
			mHeight = h;
			// Float division: 720 × 405 gives 1.778, where int division would give 1.
			mRate = w * 1.0f / h;
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mForceWidth > 0 && mForceHeight > 0)
			setMeasuredDimension(mForceWidth, mForceHeight);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN toggles, so one tap toggles once. Returning true keeps the rest of the
		// gesture here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mMediaController != null) {
			if (mMediaController.isShowing())
				mMediaController.hide();
			else
				mMediaController.show();
		}
		return true;
	}
}
