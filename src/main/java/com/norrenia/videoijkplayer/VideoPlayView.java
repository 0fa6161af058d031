/*
 * Plays a stream in a SurfaceView that fills a black frame, holding at most one IjkMediaPlayer at
 * a time in player. start(url, isLive) stores the request and asks NetChecker; on a yes, play
 * releases any old player, builds a new one and prepares it asynchronously, starting it once it is
 * prepared. The surface comes and goes on its own schedule, so its holder is kept in surfaceHolder
 * and attached to whichever player exists. Errors from the player or from setup go through
 * onPlayError, which releases the player unless the error listener restarted it.
 */
package com.norrenia.videoijkplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view over the ijk player. start(url, isLive) checks the network, then plays the url
 * from the start; start() resumes. An error is handed to the error listener, which returns true
 * when it has started the video again; otherwise the player is released.
 */
public class VideoPlayView extends FrameLayout implements SurfaceHolder.Callback {

    public interface CompletionListener {
        void completion(IMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean errorListener(IMediaPlayer mp);
    }

    private SurfaceHolder surfaceHolder;
    private IMediaPlayer player;
    private String url;
    /**
     * Kept with url so that start() can repeat the last request.
     */
    private boolean isLive;
    private CompletionListener completionListener;
    private OnErrorListener errorListener;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public boolean isPlay() {
        return player != null && player.isPlaying();
    }

    public void start(final String url, boolean isLive) {
        this.url = url;
        this.isLive = isLive;
        // The url doubles as the check's tag, and when the answer comes it is compared by
        // reference with the latest request.
        NetChecker.check(getContext(), url, new NetChecker.CheckCallBack() {
            @Override
            public void callBack(boolean isCouldPlay, Object tag) {
                // Only the url asked for last is played.
                if (isCouldPlay && tag == VideoPlayView.this.url) {
                    play(url);
                }
            }
        });
    }

    public void start() {
        // If a player exists it is resumed. Otherwise, after a release or an error, the last url
        // is started again from the beginning, network check included.
        if (player != null) {
            player.start();
        } else if (url != null) {
            start(url, isLive);
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // Not prepared yet: nothing plays.
            }
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void play(String url) {
        // Releasing first keeps at most one player alive; a player from an earlier call is never
        // reused.
        release();
        final IMediaPlayer mp = new IjkMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer p) {
                p.start();
            }
        });
        mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer p) {
                if (completionListener != null) {
                    completionListener.completion(p);
                }
            }
        });
        mp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer p, int what, int extra) {
                onPlayError(p);
                // Returning true marks the error as handled by this view.
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            // With no surface yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            // Reported later, as the player reports its own errors.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onPlayError(mp);
                }
            });
        }
    }

    private void onPlayError(IMediaPlayer mp) {
        boolean restarted = errorListener != null && errorListener.errorListener(mp);
        // Releases only while the failing player is still the current one, so a late error from a
        // replaced player leaves the new one alone.
        if (!restarted && player == mp) {
            release();
        }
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
        // Drops the holder and detaches the player, so it is not left drawing to a destroyed
        // surface; surfaceCreated attaches it again to the next one.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
