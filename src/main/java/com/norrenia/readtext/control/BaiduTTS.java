/*
 * Wraps one Baidu SpeechSynthesizer behind ITTSRead. init takes an InitConfig, hands its context,
 * listener, keys and parameters to the synthesizer and starts it, and every later call forwards to
 * that same synthesizer. init has to come first, since the other methods all use the field it
 * sets.
 */
package com.norrenia.readtext.control;

import android.content.Context;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.norrenia.readtext.ITTSRead;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ITTSRead over the Baidu engine.
 */
public class BaiduTTS implements ITTSRead {
    private final Context context;
    /**
     * Null until init runs.
     */
    private SpeechSynthesizer synthesizer;

    public BaiduTTS(Context context) {
        this.context = context;
    }

    /** Starts the engine; blocks, so it runs off the main thread. */
    public boolean init(InitConfig config) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(config.getListener());
        synthesizer.setAppId(config.getAppId());
        synthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        setParams(config.getParams());
        // Any initTts result other than 0 makes init return false.
        return synthesizer.initTts(config.getTtsMode()) == 0;
    }

    public void setParams(Map<String, String> params) {
        // Each entry becomes its own setParam call, in the map's iteration order; an empty map
        // sets nothing.
        for (Map.Entry<String, String> param : params.entrySet()) {
            synthesizer.setParam(param.getKey(), param.getValue());
        }
    }

    @Override
    public void speak(String text) {
        synthesizer.speak(text);
    }

    @Override
    public void synthesize(String text) {
        synthesizer.synthesize(text);
    }

    @Override
    public void batchSpeak(List<Pair<String, String>> texts) {
        List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();
        // Order is kept: the i-th pair becomes the i-th bag, with its first as the text and its
        // second as the utterance id.
        for (Pair<String, String> text : texts) {
            SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
            bag.setText(text.first);
            bag.setUtteranceId(text.second);
            bags.add(bag);
        }
        synthesizer.batchSpeak(bags);
    }

    @Override
    public void pauseVoice() {
        synthesizer.pause();
    }

    @Override
    public void resumeVoice() {
        synthesizer.resume();
    }

    @Override
    public void stop() {
        synthesizer.stop();
    }

    @Override
    public void destroy() {
        synthesizer.release();
    }
}
