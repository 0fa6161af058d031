/*
 * Stand-in for the Baidu TTS SDK's engine (not served by a registry; the real one synthesises on
 * Baidu's servers or from its offline models). It plays no sound: each text is queued, and its
 * synthesis and then its speech are reported to the listener on the main thread, the speech going
 * on by one character every CHAR_MILLIS until it finishes. pause holds it, resume goes on, stop
 * drops the queue.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final long CHAR_MILLIS = 200;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Object[]> queue = new LinkedList<Object[]>();
    private final Map<String, String> params = new HashMap<String, String>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private boolean inited;
    private boolean paused;
    /** The utterance under way: text, id, whether it is spoken; and the characters spoken (-1 before its speech). */
    private Object[] current;
    private int spoken = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return setParam("app_id", appId);
    }

    public int setApiKey(String apiKey, String secretKey) {
        setParam("api_key", apiKey);
        return setParam("secret_key", secretKey);
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** 0 once the engine has a context and a listener, else -1. */
    public int initTts(TtsMode mode) {
        inited = context != null && listener != null;
        return inited ? 0 : -1;
    }

    public int speak(String text) {
        return add(text, "0", true);
    }

    public int synthesize(String text) {
        return add(text, "0", false);
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        for (SpeechSynthesizeBag bag : bags) {
            if (add(bag.getText(), bag.getUtteranceId(), true) != 0) {
                return -1;
            }
        }
        return 0;
    }

    public int pause() {
        paused = true;
        handler.removeCallbacks(tick);
        return 0;
    }

    public int resume() {
        if (paused) {
            paused = false;
            if (current != null) {
                handler.postDelayed(tick, CHAR_MILLIS);
            }
        }
        return 0;
    }

    public int stop() {
        queue.clear();
        current = null;
        spoken = -1;
        paused = false;
        handler.removeCallbacks(tick);
        return 0;
    }

    public int release() {
        stop();
        inited = false;
        listener = null;
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
        return 0;
    }

    private int add(String text, String utteranceId, boolean speak) {
        if (!inited) {
            return -1;
        }
        queue.add(new Object[]{text == null ? "" : text, utteranceId, speak});
        if (current == null) {
            next();
        }
        return 0;
    }

    private void next() {
        current = queue.poll();
        spoken = -1;
        if (current != null && !paused) {
            handler.post(tick);
        }
    }

    private void advance() {
        if (current == null || paused || listener == null) {
            return;
        }
        String text = (String) current[0];
        String id = (String) current[1];
        if (spoken < 0) {
            listener.onSynthesizeStart(id);
            listener.onSynthesizeDataArrived(id, new byte[0], text.length());
            listener.onSynthesizeFinish(id);
            if (!(Boolean) current[2]) {
                next();
                return;
            }
            spoken = 0;
            listener.onSpeechStart(id);
        } else {
            spoken++;
            listener.onSpeechProgressChanged(id, spoken);
            if (spoken >= text.length()) {
                listener.onSpeechFinish(id);
                next();
                return;
            }
        }
        handler.postDelayed(tick, CHAR_MILLIS);
    }
}
