/*
 * Wraps one IjkMediaPlayer at a time behind a black FrameLayout that holds a single SurfaceView.
 * setUri replaces any current player and prepares the new one asynchronously. The surface
 * callbacks attach or detach the display whenever the surface comes and goes, so the order of
 * setUri and surface creation doesn't matter. Two flags carry state across calls: prepared gates
 * every player call, and playWhenPrepared records the last start or pause, so that a start made
 * before preparation is carried out when onPrepared fires.
 */
package com.norrenia.procamera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A full-screen video page over the ijk player. setUri prepares the video; start() plays it at
 * once or as soon as it is prepared, pause() holds it. Touches also go to the gesture detector.
 */
public class FullIjkVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    public interface OnInfoListener {
        void onInfo(IMediaPlayer mp, int what, int extra);
    }

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer player;
    /**
     * True only between onPrepared and stop or release. While it is false, start, pause and seekTo
     * leave the player alone and isPlaying reports false.
     */
    private boolean prepared;
    /**
     * Not reset by release, so calling start() and then setUri(url) still plays the new video as
     * soon as it is prepared.
     */
    private boolean playWhenPrepared;
    private OnInfoListener onInfoListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private GestureDetector gestureDetector;

    public FullIjkVideoPlayer(Context context) {
        this(context, null);
    }

    public FullIjkVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        // Registers this view for the surface's life, which drives the setDisplay calls in the
        // callbacks below.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The view the video is drawn on. */
    public View getIjkVideoView() {
        return surfaceView;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    public void setUri(String url) {
        // Frees the previous player and clears prepared, so calls made before the new video is
        // prepared are held back.
        release();
        final IMediaPlayer mp = new IjkMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer p) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(p);
                }
                // The outside listener runs first and the pending start second, so the listener
                // sees a prepared player that has not yet started.
                if (playWhenPrepared) {
                    p.start();
                }
            }
        });
        mp.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer p, int what, int extra) {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(p, what, extra);
                }
                // Returning true marks every info event as handled.
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            // If no surface exists yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            // A video that can't be opened shows nothing.
            e.printStackTrace();
            // Leaves player null, so later calls do nothing until another setUri.
            release();
        }
    }

    public void start() {
        playWhenPrepared = true;
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (player != null && prepared) {
            player.pause();
        }
    }

    public void stop() {
        playWhenPrepared = false;
        if (player != null && prepared) {
            player.stop();
            // After stop, start() only records the wish to play; playback needs a new setUri to
            // prepare again.
            prepared = false;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs, so the layout's own click handling is kept.
        boolean handled = super.onTouchEvent(event);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
            // The detector takes the whole gesture, also where no click listener asks for it.
            return true;
        }
        return handled;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached while no surface exists; surfaceCreated attaches a new one.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
