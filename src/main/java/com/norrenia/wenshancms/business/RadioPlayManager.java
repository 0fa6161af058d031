package com.norrenia.wenshancms.business;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.norrenia.wenshancms.bean.IRadioData;

import java.io.IOException;

/**
 * Plays one radio stream at a time through the platform's MediaPlayer and tells its listener each
 * state (IRadioData.STATE_*): preparing, playing, and stopped when the stream ends or fails. A
 * stop asked for by the app is not reported. After release the next play takes a new player.
 */
public class RadioPlayManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * One shared player, so a new play replaces whatever stream was playing.
     */
    private static final RadioPlayManager INSTANCE = new RadioPlayManager();
    private MediaPlayer player;
    private OnMediaPlayStateChangeListener listener;

    public static RadioPlayManager getInstance() {
        return INSTANCE;
    }

    public void setOnMediaPlayStateChangeListener(OnMediaPlayStateChangeListener listener) {
        // Only one listener at a time; a new one replaces the old, and null silences the reports.
        this.listener = listener;
    }

    public void play(String url) {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
        // MediaPlayer takes setDataSource only when idle, so every play starts with a reset, even
        // on a fresh player.
        player.reset();
        notifyState(IRadioData.STATE_PREPARING);
        try {
            player.setDataSource(url);
            // Returns at once. onPrepared later starts playback and reports playing.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            player.reset();
            notifyState(IRadioData.STATE_STOP);
        }
    }

    public void stop() {
        if (player != null) {
            player.reset();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Cleared so the next play makes a new player.
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        notifyState(IRadioData.STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifyState(IRadioData.STATE_STOP);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        notifyState(IRadioData.STATE_STOP);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, and only one stop is reported.
        return true;
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onStateChange(state);
        }
    }

    public interface OnMediaPlayStateChangeListener {
        void onStateChange(int currentState);
    }
}
