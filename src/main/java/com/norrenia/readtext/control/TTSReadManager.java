/*
 * Manages a text-to-speech engine for reading text aloud. init(listener, action) reads the
 * credentials, mode and voice parameters from string resources on an io thread, then passes an
 * InitConfig to init(initConfig, action). That second stage starts a BaiduTTS engine on an io
 * thread and reports success to the action on the main thread. Once an engine has started it is
 * kept in ittsRead, and the speak, synthesize, batch, pause, resume and stop methods forward to
 * it, doing nothing while it is null. The destroyed flag is checked under the instance lock, so if
 * destroy() arrives during start-up, the newly started engine is released instead of stored.
 */
package com.norrenia.readtext.control;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.norrenia.readtext.ITTSRead;
import com.norrenia.readtext.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TTSReadManager {

    private Context context;
    private ITTSRead ittsRead;
    /**
     * Volatile, and also written under this instance's lock. init(listener, action) resets it to
     * false, so the manager can be started again after destroy().
     */
    private volatile boolean destroyed;

    public TTSReadManager(Context context) {
        this.context = context;
    }

    /**
     * First of two start-up stages. The action receives the engine's start result only after both
     * stages have run.
     */
    public void init(SpeechSynthesizerListener listener, final Action1<Boolean> action) {
        destroyed = false;
        // observeOn(io) moves the resource reads and the offline model file work off the caller's
        // thread before the config is built.
        Observable.just(listener)
                .observeOn(Schedulers.io())
                .map(new Func1<SpeechSynthesizerListener, InitConfig>() {
                    @Override
                    public InitConfig call(SpeechSynthesizerListener listener) {
                        Resources resources = context.getResources();
                        String APP_ID = resources.getString(R.string.baidu_tts_appId);
                        String APP_KEY = resources.getString(R.string.baidu_tts_appKey);
                        String SECRET_KEY = resources.getString(R.string.baidu_tts_secretKey);
                        String mode = resources.getString(R.string.baidu_tts_mode);
                        // 配置为 "0" 时使用纯在线模式，否则使用混合模式
                        TtsMode ttsMode = TtsMode.MIX;
                        if (TextUtils.equals(mode, "0")) {
                            ttsMode = TtsMode.ONLINE;
                        }
                        Map<String, String> params = getParams();
                        InitConfig initConfig = new InitConfig(APP_ID, APP_KEY, SECRET_KEY, ttsMode, params, listener);
                        return initConfig;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InitConfig>() {
                    @Override
                    public void call(InitConfig initConfig) {
                        // Back on the main thread, the second stage schedules the engine start on
                        // an io thread again.
                        TTSReadManager.this.init(initConfig,action);
                    }
                });
    }

    /**
     * 合成的参数，从资源文件中读取。
     */
    protected Map<String, String> getParams() {
        // Every value is passed to the engine as the raw resource string.
        Resources resources = context.getResources();
        Map<String, String> params = new HashMap<String, String>();

        params.put(SpeechSynthesizer.PARAM_SPEAKER, resources.getString(R.string.baidu_tts_params_speaker)); // 发音人
        params.put(SpeechSynthesizer.PARAM_VOLUME, resources.getString(R.string.baidu_tts_params_volume)); // 音量
        params.put(SpeechSynthesizer.PARAM_SPEED, resources.getString(R.string.baidu_tts_params_speed)); // 语速
        params.put(SpeechSynthesizer.PARAM_PITCH, resources.getString(R.string.baidu_tts_params_pitch)); // 语调
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 离线资源文件
        OfflineResource offlineResource = createOfflineResource(resources.getString(R.string.baidu_tts_offline_params_model_file));
        // If createOfflineResource returns null, the model file keys are left out. The map then
        // holds only speaker, volume, speed, pitch and mix mode.
        if (offlineResource != null) {
            // 离线文本模型文件
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());

            // 离线声学模型文件
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }

        return params;
    }

    /**
     * Returns null when constructing OfflineResource throws an IOException or a RuntimeException,
     * so the caller must check for null.
     */
    protected OfflineResource createOfflineResource(String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(context, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
            // A RuntimeException is taken to mean missing storage permission. The Toast is shown on
            // the main thread, as this is reached on the io thread from init(listener, action).
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "存储权限未打开，请在设置打开，以便使用听新闻功能。", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return offlineResource;
    }

    /**
     * 初始化引擎，需要的参数均在InitConfig类里
     */
    public void init(InitConfig initConfig, final Action1<Boolean> action) {
        // The engine's blocking init runs on an io thread, and the boolean result reaches action
        // on the main thread.
        Observable.just(initConfig)
                .observeOn(Schedulers.io())
                .map(new Func1<InitConfig,Boolean>() {
                     @Override
                     public Boolean call(InitConfig initConfig) {
                         BaiduTTS baiduTtsRead = new BaiduTTS(context);
                         boolean success = baiduTtsRead.init(initConfig);
                         // Pairs with the synchronized destroy(). If destroy ran first and set
                         // destroyed, the engine is released here. If this block runs first, it
                         // stores the engine and destroy releases it later.
                         synchronized (TTSReadManager.this) {
                             if (success && destroyed) {
                                 // destroy came while the engine started, so it is released here
                                 baiduTtsRead.destroy();
                             } else if (success){
                                 TTSReadManager.this.ittsRead = baiduTtsRead;
                             }
                         }
                         // A failed start leaves ittsRead as it was and delivers false.
                         return success;
                     }
                 })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
    }

    // 仅在引擎初始化成功后生效
    public void setParams(Map<String, String> params) {
        // Only a BaiduTTS engine accepts parameter changes. Null params, or an engine that has not
        // started yet, are ignored.
        if (params != null && ittsRead!= null && ittsRead instanceof BaiduTTS) {
            ((BaiduTTS)ittsRead).setParams(params);
        }
    }


    /**
     * 合成并播放
     */
    public void speak(String text) {
        // Like the other forwarding methods below, this silently drops the call before a
        // successful init or after destroy.
        if (ittsRead!= null) {
            ittsRead.speak(text);
        }
    }

    /**
     * 合成但是不播放
     */
    public void synthesize(String text) {
        if (ittsRead!= null) {
            ittsRead.synthesize(text);
        }
    }

    /**
     * 批量播放
     */
    public void batchSpeak(List<Pair<String,String>> texts) {
        if (ittsRead!= null) {
            ittsRead.batchSpeak(texts);
        }
    }

    /**
     * 暂停播放
     */
    public void pauseVoice() {
        if (ittsRead!= null) {
            ittsRead.pauseVoice();
        }
    }

    /**
     * 继续播放
     */
    public void resumeVoice() {
        if (ittsRead!= null) {
            ittsRead.resumeVoice();
        }
    }

    /**
     * 停止合成引擎
     */
    public void stop() {
        if (ittsRead!= null) {
            ittsRead.stop();
        }
    }

    /**
     * Clearing the field makes later calls no-ops until init runs again; an engine still starting
     * is released once it has started.
     */
    public synchronized void destroy() {
        // Set under the same lock the start-up block takes, so the two steps cannot interleave.
        destroyed = true;
        if (ittsRead!= null) {
            ittsRead.destroy();
            ittsRead = null;
        }
    }

}
