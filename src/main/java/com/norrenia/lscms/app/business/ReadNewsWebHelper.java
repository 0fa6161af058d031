/*
 * Tracks the playback state of a text-to-speech news reader. Each overridden synthesis, speech and
 * error callback, and each pause or resume call, records a STATE_ constant before delegating to
 * NewsReadHelper. getCurrentState then reports the latest recorded state.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.baidu.tts.client.SpeechError;
import com.norrenia.readtext.business.NewsReadHelper;

public class ReadNewsWebHelper extends NewsReadHelper {

    public static final int STATE_INIT = 0;
    public static final int STATE_START = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_ERROR = 4;

    /**
     * Holds only the state from the most recent call, so an error arriving after finish replaces
     * STATE_FINISH with STATE_ERROR.
     */
    private int state = STATE_INIT;
    private NewsReadHelper.OnPlayingStateChangeListener listener;


    public ReadNewsWebHelper(Context context) {
        super(context);
    }

    @Override
    public void onSynthesizeStart(String s) {
        // A new synthesis resets the state to STATE_INIT, so a previous run no longer counts as
        // started.
        state = STATE_INIT;
        super.onSynthesizeStart(s);
    }

    @Override
    public void onSpeechStart(String s) {
        state = STATE_START;
        super.onSpeechStart(s);
    }

    @Override
    public void pauseVoice() {
        state = STATE_PAUSE;
        super.pauseVoice();
    }

    @Override
    public void resumeVoice() {
        // This sets STATE_START even when no pause came before it.
        state = STATE_START;
        super.resumeVoice();
    }

    @Override
    public void onSpeechFinish(String s) {
        state = STATE_FINISH;
        super.onSpeechFinish(s);
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        state = STATE_ERROR;
        super.onError(s, speechError);
    }


    @Override
    public void setOnPlayingStateChangeListener(OnPlayingStateChangeListener onPlayingStateChangeListener) {
        super.setOnPlayingStateChangeListener(onPlayingStateChangeListener);
        this.listener = onPlayingStateChangeListener;
    }

    public int getCurrentState() {
        return state;
    }
}
