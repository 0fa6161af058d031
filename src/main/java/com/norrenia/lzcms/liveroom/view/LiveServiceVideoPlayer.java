/*
 * play stores the list and the listener, then starts at index 0. playAt releases any earlier
 * player, builds a new one and wires its callbacks, so only one player lives at a time and the
 * player field marks the current one. The end of a video moves playAt on by one, and errors go
 * through onPlayError, which ignores any player that is no longer current. The surface callbacks
 * keep the holder, so the player gets it as its display whether it is made before or after the
 * surface exists.
 */
package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video surface over the ijk player that plays a list of videos one after another, e.g. the
 * videos of a video ad, or one video. The listener hears when each video is ready, when the last
 * one has ended, and of an error, which ends the list.
 */
public class LiveServiceVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer player;
    private List<VideoData> videos;
    private OnPlayListener listener;

    public LiveServiceVideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The listener is called without null checks, so it must not be null. An empty or null list
     * makes playAt throw inside its try block, which ends in onError.
     */
    public void play(List<VideoData> videos, OnPlayListener listener) {
        this.videos = videos;
        this.listener = listener;
        playAt(0);
    }

    private void playAt(final int index) {
        // Releasing first means the previous player is no longer current; for example, a late
        // error from video 0 after video 1 has begun is dropped by onPlayError.
        release();
        final IMediaPlayer mp = new IjkMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer p) {
                p.start();
                listener.onPrepared(p);
            }
        });
        mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer p) {
                // With three videos, the end of index 1 plays index 2. At the end of index 2, 3 is
                // not under 3, so completion is reported. The player is kept, so hasVideo stays
                // true.
                if (index + 1 < videos.size()) {
                    playAt(index + 1);
                } else {
                    listener.onCompletion(p);
                }
            }
        });
        mp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer p, int what, int extra) {
                onPlayError(p);
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });
        try {
            // videos.get throws for an index past the end or for a null list, and setDataSource
            // throws for a source it rejects; both cases land in the catch below.
            mp.setDataSource(videos.get(index).videoUrl);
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
        // Only the current player counts: a posted error for a player that a newer play has
        // replaced finds player changed and is dropped.
        if (player == mp) {
            release();
            listener.onError(mp);
        }
    }

    /** Whether a video is loaded, playing or paused. */
    public boolean hasVideo() {
        return player != null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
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

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that playAt can hand it to a player created after the surface exists.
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
        // Cleared so that no new player is given a destroyed surface; the current player is
        // detached from it.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    public interface OnPlayListener {
        void onPrepared(IMediaPlayer mp);

        void onCompletion(IMediaPlayer mp);

        void onError(IMediaPlayer mp);
    }

    /** One video of an ad: its id, length in milliseconds and address. */
    public static class VideoData {
        public long id;
        public long duration;
        public String videoUrl;

        public VideoData() {
        }

        public VideoData(long id, long duration, String videoUrl) {
            this.id = id;
            this.duration = duration;
            this.videoUrl = videoUrl;
        }
    }
}
