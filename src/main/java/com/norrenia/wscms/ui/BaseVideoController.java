/*
 * Drives any MediaPlayerControl from a bar laid over an anchor view. setAnchorView builds the
 * bar's views. show attaches the bar, plus the optional top bar, to the anchor and starts a
 * handler loop that refreshes position, buffer, times and volume once a second, while a delayed
 * FADE_OUT message hides it. Touches, button presses and seek drags restart that timeout. A drag
 * keeps the bar up and halts the refresh loop so the thumb is not moved under the finger.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrenia.wscms.R;

import java.util.Locale;

/**
 * Control bar laid over a video: play/pause, position, volume, full screen, share (forward) and
 * like. It is built when the anchor is set, shown over the bottom of the anchor (the top bar, if
 * one is set, over its top) and hidden again after a few seconds.
 */
public class BaseVideoController extends FrameLayout {
	/**
	 * The time in milliseconds that the bar stays up after the last interaction.
	 */
	private static final int sDefaultTimeout = 3000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean isFullScreen();

		void toggleFullScreen();
	}

	protected Context mContext;
	private MediaPlayerControl mPlayer;
	private ViewGroup mAnchor;
	private View mTopCtrl;
	private boolean mShowing;
	private boolean mDragging;
	private AudioManager mAudio;
	private ImageButton mPauseButton;
	private ImageButton mFullscreenButton;
	private SeekBar mProgress;
	private SeekBar mVolume;
	private TextView mEndTime;
	private TextView mCurrentTime;
	/**
	 * Starts empty, so setEnabled works before setAnchorView has built the buttons.
	 */
	private View[] mControls = new View[0];
	private View.OnClickListener mForwardListener;
	private View.OnClickListener mLikeListener;

	public BaseVideoController(Context context) {
		this(context, null);
	}

	public BaseVideoController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		// Before the anchor is set the buttons do not exist yet and these updates do nothing. show
		// refreshes the buttons later.
		updatePausePlay();
		updateFullScreen();
	}

	/** The view the bar is laid over; building the bar here lets subclasses set options first. */
	public void setAnchorView(ViewGroup view) {
		mAnchor = view;
		// Drops a bar built by an earlier call, so the buttons are never stacked twice.
		removeAllViews();
		View v = LayoutInflater.from(mContext).inflate(R.layout.media_controller, this, false);
		initControllerView(v);
		addView(v);
	}

	public void setTopCtrl(View topCtrl) {
		mTopCtrl = topCtrl;
	}

	public void setOnForwardListener(View.OnClickListener l) {
		mForwardListener = l;
	}

	public void setOnLikeListener(View.OnClickListener l) {
		mLikeListener = l;
	}

	protected void initControllerView(View v) {
		mPauseButton = (ImageButton) v.findViewById(R.id.mc_pause);
		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayer == null)
					return;
				if (mPlayer.isPlaying())
					mPlayer.pause();
				else
					mPlayer.start();
				updatePausePlay();
				// Each press restarts the hide countdown.
				show(sDefaultTimeout);
			}
		});
		mFullscreenButton = (ImageButton) v.findViewById(R.id.mc_fullscreen);
		mFullscreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayer == null)
					return;
				mPlayer.toggleFullScreen();
				updateFullScreen();
			}
		});
		View forward = v.findViewById(R.id.mc_forward);
		forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mForwardListener != null)
					mForwardListener.onClick(view);
			}
		});
		View like = v.findViewById(R.id.mc_like);
		like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mLikeListener != null)
					mLikeListener.onClick(view);
			}
		});
		mProgress = (SeekBar) v.findViewById(R.id.mc_progress);
		// Progress is kept in thousandths of the duration, whatever the length of the video.
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				// A timeout of 0 keeps the bar up for the whole drag, and mDragging stops the
				// refresh loop from moving the thumb.
				show(0);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				if (fromuser && mPlayer != null) {
					// Maps the thumb to milliseconds using long arithmetic: 250 of 1000 on a
					// 200000 ms video seeks to 50000 ms. In int arithmetic, durations above
					// 2147483 ms would overflow.
					long newposition = (long) mPlayer.getDuration() * progress / 1000L;
					mPlayer.seekTo((int) newposition);
					mCurrentTime.setText(stringForTime((int) newposition));
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				// show also posts SHOW_PROGRESS, so the refresh loop restarts now that mDragging
				// is false.
				show(sDefaultTimeout);
			}
		});
		mVolume = (SeekBar) v.findViewById(R.id.mc_volume);
		// The bar uses the music stream's own scale, so its progress is the stream's volume index.
		mVolume.setMax(mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				show(0);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				if (fromuser)
					mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				show(sDefaultTimeout);
			}
		});
		mEndTime = (TextView) v.findViewById(R.id.mc_time);
		mCurrentTime = (TextView) v.findViewById(R.id.mc_time_current);
		mControls = new View[] {mPauseButton, mFullscreenButton, forward, like, mProgress, mVolume};
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show() {
		show(sDefaultTimeout);
	}

	/** A timeout of 0 keeps the bar up until hide is called. */
	public void show(int timeout) {
		if (!mShowing && mAnchor != null) {
			// The bar is added full width with bottom gravity. The top bar, if present, is added
			// with top gravity.
			mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			// The top bar is added only when it has no parent, so one already attached somewhere
			// is left in place.
			if (mTopCtrl != null && mTopCtrl.getParent() == null)
				mAnchor.addView(mTopCtrl, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
			mShowing = true;
		}
		updatePausePlay();
		updateFullScreen();
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		// Any pending fade is dropped first, so each call restarts the countdown and an older
		// message cannot hide the bar early.
		mHandler.removeMessages(FADE_OUT);
		if (timeout != 0)
			mHandler.sendEmptyMessageDelayed(FADE_OUT, timeout);
	}

	public void hide() {
		if (mAnchor != null && mShowing) {
			mAnchor.removeView(this);
			// The top bar is removed only while it is the anchor's child, matching how show added
			// it.
			if (mTopCtrl != null && mTopCtrl.getParent() == mAnchor)
				mAnchor.removeView(mTopCtrl);
		}
		mHandler.removeMessages(SHOW_PROGRESS);
		mShowing = false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		for (View v : mControls)
			v.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch on the bar and restarts the timeout, so the touches are not passed
		// on to views beneath it.
		show(sDefaultTimeout);
		return true;
	}

	private int setProgress() {
		// Skipped while the user is dragging, so the thumb position is not overwritten. It returns
		// 0 in that case.
		if (mPlayer == null || mDragging || mProgress == null)
			return 0;
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// A duration of 0 or less leaves the thumb where it is and avoids a division by zero;
		// CustomVideoView reports -1 before it is prepared. For a position of 50000 in a duration
		// of 200000, the progress is 250.
		if (duration > 0)
			mProgress.setProgress((int) (1000L * position / duration));
		// Scales the buffer percentage to the 0 to 1000 bar, so 40 percent becomes 400.
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mEndTime.setText(stringForTime(duration));
		mCurrentTime.setText(stringForTime(position));
		// Rereads the stream volume every second, so volume keys move this bar as well.
		mVolume.setProgress(mAudio.getStreamVolume(AudioManager.STREAM_MUSIC));
		return position;
	}

	private static String stringForTime(int timeMs) {
		// Negative times show as zero. 3725000 ms is 3725 s and prints "1:02:05"; 65000 ms prints
		// "01:05".
		int totalSeconds = Math.max(timeMs, 0) / 1000;
		int hours = totalSeconds / 3600;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
		return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	private void updatePausePlay() {
		if (mPauseButton == null || mPlayer == null)
			return;
		mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	private void updateFullScreen() {
		if (mFullscreenButton == null || mPlayer == null)
			return;
		mFullscreenButton.setImageResource(mPlayer.isFullScreen() ? R.drawable.ic_media_fullscreen_shrink
				: R.drawable.ic_media_fullscreen_stretch);
	}

	/**
	 * Refers to the controller through WeakHandler. A message that arrives once getOwner yields
	 * nothing is dropped by the null check below.
	 */
	private final ControllerHandler mHandler = new ControllerHandler(this);

	private static class ControllerHandler extends WeakHandler<BaseVideoController> {
		ControllerHandler(BaseVideoController owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseVideoController c = getOwner();
			if (c == null)
				return;
			switch (msg.what) {
			case FADE_OUT:
				c.hide();
				break;
			case SHOW_PROGRESS:
				// Clears duplicates so at most one refresh is pending. It then reschedules itself
				// a second later while the bar is shown and no drag is in progress.
				removeMessages(SHOW_PROGRESS);
				c.setProgress();
				c.updatePausePlay();
				if (c.mShowing && !c.mDragging)
					sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
				break;
			}
		}
	}
}
