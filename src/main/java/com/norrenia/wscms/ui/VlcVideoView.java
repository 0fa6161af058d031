/*
 * Plays a URI through LibVLC on this SurfaceView and lets a BaseVideoController drive it.
 * InitVideoView registers the surface callback. setVideoURI stores the URI and builds a
 * MediaPlayer. Each new surface is attached to LibVLC and posts START_PLAYBACK, which opens and
 * plays on mHandler. LibVLC reports frame geometry through setSurfaceLayout, which posts
 * SURFACE_LAYOUT so changeSurfaceLayout fits the view to the window at the video's aspect ratio.
 * switchScreen toggles between the portrait controller and a landscape full-screen controller,
 * hiding or restoring the host activity's surrounding views. Destroying the surface releases the
 * player.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;

public class VlcVideoView extends BaseVideoView implements IVideoPlayer, BaseVideoController.MediaPlayerControl {
	private final static String TAG = "VlcVideoView";
	private Uri mUri;
	/**
	 * Cached media length from the player; -1 means not yet known and is reset by each openVideo.
	 */
	private int mDuration;
	
	LibVLC mVlc;
	MediaPlayer mPlayer;
	Surface mSurface;
	SurfaceView mSurfaceView;
	SurfaceHolder mSurfaceHolder;
	private boolean mbFullScreen = false;
	Activity mAct;
	
	/**
	 * Set true when a surface is attached to LibVLC and false when it is destroyed.
	 */
	boolean mSurfaceReady = false;
	private int mForceWidth = 0;
	private int mForceHeight = 0;
	
	/**
	 * Frame geometry last reported to setSurfaceLayout; changeSurfaceLayout reads it to size the
	 * view.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private int mSarNum;
	private int mSarDen;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;
	
	private View mTopCtrl;
	private String mChannelName;
	
	public VlcVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public VlcVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VlcVideoView(Context context) {
		super(context);
		
		
	}

	private final static int START_PLAYBACK = 1;
	private final static int SURFACE_LAYOUT = 2;
	/**
	 * Runs START_PLAYBACK as openVideo followed by start, and SURFACE_LAYOUT as a resize; drops
	 * any message once getOwner returns null.
	 */
	private class VideoPlayerHandler extends WeakHandler<VlcVideoView> {
		public VideoPlayerHandler(VlcVideoView owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			
			VlcVideoView vlcView = getOwner();
			if(vlcView == null)
			    return;
			
			switch(msg.what) {
			case START_PLAYBACK:
				openVideo();
				start();
				break;
			case SURFACE_LAYOUT:
				changeSurfaceLayout();
			    break;
			}
		}
	};
	
	private final Handler mHandler = new VideoPlayerHandler(this);
	
	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		// Playback starts once a new surface is reported here or in surfaceCreated; repeated calls
		// with the same surface do nothing.
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {			
			Surface newSurface = holder.getSurface();
			if ( mSurface != newSurface ) {
				mSurface = newSurface;
				Log.d(TAG, "surfaceChanged: "+ mSurface);
				mVlc.attachSurface(mSurface, VlcVideoView.this);
				mSurfaceReady = true;
				
				mHandler.sendEmptyMessage(START_PLAYBACK);
			}
		}
		
		public void surfaceCreated(SurfaceHolder surfaceholder) {
			mSurface = surfaceholder.getSurface();
			if (mVlc != null) {
				mVlc.attachSurface(mSurface, VlcVideoView.this);
				mSurfaceReady = true;
				// Only a player released with the last surface is opened again; one opened by
				// setVideoURI before the first surface keeps playing.
				if (mPlayer == null && mUri != null)
					mHandler.sendEmptyMessage(START_PLAYBACK);
			}
		}
		
		// The surface is detached before the player is released so LibVLC no longer renders into
		// it; mPlayer becomes null, so the next surfaceCreated reopens the URI.
		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			Log.d(TAG, "surfaceDestroyed");
			if (mVlc != null) {
				mSurface = null;
				mVlc.detachSurface();
				mSurfaceReady = false;
				
				release(true);
			}
		}
		
		
		
	};

	
	@Override
	public boolean IsMediaPlayerWorking() {
		return true;
	}
	
	@Override
	public void releaseMediaPlayer() {
	}

	@Override
	public void startPlayBack() {
		start();
	}

	@Override
	public void setDefaultMediaController(BaseVideoController mediacontroller) {
		mPortraitMediaController = mediacontroller;
	}

	@Override
	public void setVideoChannelName(String title) {
		mChannelName =title;
	}
	/**
	 * Requires mContext to be an Activity, or the cast throws; the inflated top bar shows the
	 * title and its return button leaves or enters full screen through switchScreen.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void initVideoTopCtrl(String title) {
		mAct = (Activity) mContext;
		LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTopCtrl = inflater.inflate(
				R.layout.video_top_ctrl, null);
		TextView titlename = (TextView) mTopCtrl.findViewById(R.id.video_title);
		titlename.setText(title);
		mChannelName = title;
		final ImageButton imgbtn=(ImageButton) mTopCtrl.findViewById(R.id.video_return);
		imgbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				switchScreen();
			}
			
		});
		
	}

	@SuppressWarnings("deprecation")
	public void InitVideoView(){
		mSurfaceView = this;
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(mSurfaceCallback);
		mSurfaceView.setKeepScreenOn(true);
		
		mVlc = App.getInstance().getLibVLC();
	}
	
	@Override
	public void setMediaController(BaseVideoController mediaController) {
		if (mMediaController != null) {
            mMediaController.hide();
        }
		mMediaController = mediaController;
        attachMediaController();
	}
	
	private void attachMediaController() {
        if (mPlayer != null && mMediaController != null) {
        	mMediaController.setMediaPlayer(this);
            mMediaController.setEnabled(isInPlaybackState());
        }
    }
	
	private void release(boolean cleartargetstate) {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**
	 * Requires LibVLC, a URI and a surface holder, else it does nothing. Any earlier player is
	 * released and its cached duration cleared, and the last known geometry is reapplied, which is
	 * skipped while it is still zero.
	 */
	private void openVideo(){
		
		
		mVlc = App.getInstance().getVlclibHolder().getLibVLC();
		if (mVlc == null || mUri == null || mSurfaceHolder == null)
			return;
		
		
		release(false);
		mDuration = -1;
		
		setSurfaceLayout(mVideoWidth, mVideoHeight, mVideoVisibleWidth, mVideoVisibleHeight, mSarNum, mSarDen);
		EventHandler em = EventHandler.getInstance();			
		// Removing before adding keeps the event handler registered once across repeated opens.
		em.removeHandler(mEventHandler);
		em.addHandler(mEventHandler);
		
		mPlayer = new MediaPlayer(mVlc);
		Media m = new Media(mVlc, mUri);
		m.parse();
		mPlayer.setMedia(m);
		m.release();
		mPlayer.setVideoTrackEnabled(false);
		mPlayer.setVideoTrackEnabled(true);
		attachMediaController();
		
	}

	@Override
	public void setVideoURI(Uri uri) {
		mUri = uri;
		openVideo();
	}

	@Override
	public void stopPlayback() {
		if (mPlayer != null && mPlayer.isPlaying())
			mPlayer.pause();
	}
	
	@Override
	public void InitMediaPlayer(){
		super.InitMediaPlayer();
	}
	/**
	 * Worked example: a 1080x1920 portrait window and 1920x1080 video with square pixels give ar
	 * 1.778 and dar 0.5625, so dh = 1080 / 1.778 = 607.5 and the view becomes 1080x608.
	 */
	private void changeSurfaceLayout() {
		
		mAct = (Activity) mContext;
		int sw = mAct.getWindow().getDecorView().getWidth();
		int sh = mAct.getWindow().getDecorView().getHeight();

		double dw = sw, dh = sh;
		boolean isPortrait;
		
		
		isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		
		// Swaps the decor sizes when they disagree with the reported orientation, so dw is the
		// short side in portrait and the long side in landscape.
		if (sw > sh && isPortrait || sw < sh && !isPortrait) {
			dw = sh;
			dh = sw;
		}
		
		// A zero window or video size stops here, before any division by those sizes.
		if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
			Log.e(TAG, "Invalid surface size");
			return;
		}
		
		double ar, vw;
		// With unequal sample aspect ratio the visible width is stretched by num/den, e.g. 720
		// with 4:3 becomes 960.
		if (mSarDen == mSarNum) {
			vw = mVideoVisibleWidth;
			ar = (double)mVideoVisibleWidth / mVideoVisibleHeight;
		} else {
			vw = mVideoVisibleWidth * (double)mSarNum / mSarDen;
			ar = vw / mVideoVisibleHeight;
		}
		
		double dar = dw / dh;
		
		if (dar < ar){
			dh = dw / ar;
		}else{
			dw = dh * ar;
		}

		ViewGroup.LayoutParams lp = getLayoutParams();
		// Scaling by full over visible size enlarges the view when the frame is cropped, so the
		// visible part fills dw by dh.
		lp.width  = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
		lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);

		// Kept for switchScreen: mWidth and mHeight restore the small view, and mRate sets the
		// full-screen width.
		mWidth = lp.width;
		mHeight = lp.height;
		mRate = mWidth*1.0f / (mHeight*1.0f);
		
		setDimensions(lp.width, lp.height);
		 getHolder().setFixedSize(lp.width, lp.height);
		
	}
	
	/**
	 * Called by LibVLC with new frame geometry; zero-area reports are ignored, and the resize is
	 * deferred to mHandler rather than done here.
	 */
	@Override
	public void setSurfaceLayout(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		
		
		if (width * height == 0)
			return;
		
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		
		Message msg = mHandler.obtainMessage(SURFACE_LAYOUT);
		mHandler.sendMessage(msg);	

	}
	
	/**
	 * Returns -1 on ICS or later or for a null surface, 0 for a zero size or an interrupted wait,
	 * and 1 once the main looper has applied size and format. It blocks until that runnable runs,
	 * so it must not be called on the main thread.
	 */
	@Override
	public int configureSurface(Surface surface, int width, int height, int hal) {  
		
		
		if (AndroidUtil.isICSOrLater() || surface == null)
			return -1;	
		if (width * height == 0)
			return 0;
		
		final int sw = width;
		final int sh = height;
		final int sf = hal;
	
		Log.d(TAG, "configureSurface: " + sw + "x" + sh);
		final ConfigureSurfaceHolder holder = new ConfigureSurfaceHolder(surface);

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				// Size and format apply only if the surface is still the current one; the waiter
				// is released either way.
				if (mSurface == holder.surface) {
					if (mSurfaceHolder != null) {
						if (sf != 0)
							mSurfaceHolder.setFormat(sf);
						mSurfaceHolder.setFixedSize(sw, sh);
					}
				}
				// notifyAll under the holder's monitor pairs with the wait loop below, which
				// rechecks the flag after every wake-up.
				synchronized (holder) {
					holder.configured = true;
					holder.notifyAll();
				}
			}
		});
	
		try {
			synchronized (holder) {
				while (!holder.configured)
					holder.wait();
			}
			return 1;
		} catch (InterruptedException e) {}
		
		// interrupted before the surface was configured
		return 0;
	}
	
	
	/**
	 * Static, so it keeps no hidden reference to the view; it reads the event code from the
	 * message bundle and only logs it.
	 */
	private static class VideoPlayerEventHandler extends WeakHandler<VlcVideoView> {
		public VideoPlayerEventHandler(VlcVideoView owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VlcVideoView vlc = getOwner();
			if(vlc == null) return;

			// libvlc event codes
			int evt = msg.getData().getInt("event");
			// The first group is ignored, named codes are logged under their name and any other
			// code is logged with its number.
			switch (evt) {
			case 3:
			case 267:
			case 268:
			case 274:
			case 276:
			case 277:
				break;
			case 260:
				Log.i(TAG, "MediaPlayerPlaying");
				break;
			case 261:
				Log.i(TAG, "MediaPlayerPaused");
				break;
			case 262:
				Log.i(TAG, "MediaPlayerStopped");
				break;
			case 265:
				Log.i(TAG, "MediaPlayerEndReached");
				break;
			case 266:
				Log.i(TAG, "MediaPlayerEncounteredError");
				break;
			case 12288:
				Log.i(TAG, "HardwareAccelerationError");
				break;

			default:
				Log.i(TAG, "evt code = "+evt);
				break;
			}
		}
	};
	
	private final Handler mEventHandler = new VideoPlayerEventHandler(this);
	
	
	@Override
	public void eventHardwareAccelerationError() {
		return;

	}
	/**
	 * Carries the surface to compare by identity with mSurface; configured is read and written
	 * only under this object's monitor.
	 */
	private static class ConfigureSurfaceHolder {
		private final Surface surface;
		private boolean configured;

		private ConfigureSurfaceHolder(Surface surface) {
			this.surface = surface;
		}
	}

	@Override
	public void start() {
		if (mPlayer != null)
			mPlayer.play();
		
	}

	@Override
	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying())
			mPlayer.pause();
		
	}

	public void suspend() {
	}

	public void resume() {
	}

	@Override
	public int getDuration() {
		if (isInPlaybackState()) {
			if (mDuration > 0)
				return mDuration;
			mDuration = (int) mPlayer.getLength();
			return mDuration;
		}
		mDuration = -1;
		return mDuration;
	}

	@Override
	public int getCurrentPosition() {
		if (isInPlaybackState())
			return (int) (mPlayer.getPosition() * getDuration());
		return 0;
	}

	@Override
	public void seekTo(int msec) {
		int duration = getDuration();
		if (duration > 0)
			mPlayer.setPosition((float) msec / duration);
	}

	@Override
	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false;
	}

	@Override
	public int getBufferPercentage() {
		if (isPlaying())
			mPlayer.getRate();	
		return 0;
	}

	
	
	@Override
	public boolean isInPlaybackState() {
		return mPlayer != null;
	}

	@Override
	public boolean isFullScreen() {
		return mbFullScreen;
	}
	@Override
	public void toggleFullScreen() {
		switchScreen();
	}

	@Override
	public void switchScreen() {
		
		if(mTopCtrl == null){
			initVideoTopCtrl(mChannelName);
		}
		Activity act = mAct;
		if(!mbFullScreen){
			Log.v("Full screen","-----------is full screen------------");

			mbFullScreen = true;
			ViewGroup mAnchor = (ViewGroup) act.findViewById(R.id.videoSurfaceContainer);
			if (mLandScapeMediaController == null) {
				mLandScapeMediaController = new VlcMediaController(mAct);
				mLandScapeMediaController.setMediaPlayer(this);
				mLandScapeMediaController.setAnchorView(mAnchor);
				mLandScapeMediaController.setTopCtrl(mTopCtrl);
			}
			setMediaController(mLandScapeMediaController);
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			TextView titlename = (TextView) mTopCtrl.findViewById(R.id.video_title);
			titlename.setText(mChannelName);
			
			act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
			act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			// Keeps the small view's aspect ratio at full height, e.g. mRate 1080/608 with height
			// 1080 gives width 1918.
			int width = (int)(mRate * height);
			
			
			setDimensions(width, height);
			getHolder().setFixedSize(width, height);
			
			RelativeLayout comment = (RelativeLayout) act.findViewById(R.id.commandInput);
			if(comment != null){
				comment.setVisibility(View.GONE);
			}
			RelativeLayout  navigationLayOut =(RelativeLayout)act.findViewById(R.id.navigationLayOut);
			if(navigationLayOut != null){
				navigationLayOut.setVisibility(ViewGroup.GONE);
			}
			
			View tab = act.findViewById(R.id.LiveTabHost);
			TabHost tabHost = (TabHost)tab;
			if(tabHost != null){
				tabHost.getTabWidget().setVisibility(ViewGroup.GONE);
				
			}
			      
			
			// The ColumnsActivity pager has sliding turned off while full screen and back on when
			// leaving it.
			if(act instanceof ColumnsActivity){
				CustomViewPager vp = ((ColumnsActivity)act).getViewPager();
				vp.DisablePageSlide();
			}

		}else{
			Log.v("Full screen","-----------small screen------------");
			mbFullScreen=false;
			setMediaController(mPortraitMediaController);
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);		    
			
			setDimensions(mWidth, mHeight);
			getHolder().setFixedSize(mWidth, mHeight);
			
			RelativeLayout comment = (RelativeLayout) act.findViewById(R.id.commandInput);
			if(comment != null){
				comment.setVisibility(View.VISIBLE);
			}
			RelativeLayout  navigationLayOut =(RelativeLayout)act.findViewById(R.id.navigationLayOut);
			if(navigationLayOut != null){
				navigationLayOut.setVisibility(ViewGroup.VISIBLE);
			}
			
			View tab = act.findViewById(R.id.LiveTabHost);
			TabHost tabHost = (TabHost)tab;
			if(tabHost != null){
				tabHost.getTabWidget().setVisibility(ViewGroup.VISIBLE);
			}
			
			
			
			
			if(act instanceof ColumnsActivity){
				if(act instanceof ColumnsActivity){
					CustomViewPager vp = ((ColumnsActivity)act).getViewPager();
					vp.EnablePageSlide();
				}
					
			}
			
			
		}
		
	}

	

}
