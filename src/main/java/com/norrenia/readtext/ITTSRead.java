package com.norrenia.readtext;

import android.util.Pair;

import java.util.List;

/**
 * A speech engine that reads texts aloud.
 */
public interface ITTSRead {
    /** 合成并播放 */
    void speak(String text);

    /** 合成但是不播放 */
    void synthesize(String text);

    /** 批量播放: each pair is a text and its utterance id. */
    void batchSpeak(List<Pair<String, String>> texts);

    /**
     * Pauses the speech under way; resumeVoice goes on from there.
     */
    void pauseVoice();

    void resumeVoice();

    void stop();

    /** Releases the engine; the object is not used again. */
    void destroy();
}
