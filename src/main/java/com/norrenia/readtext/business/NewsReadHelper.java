/*
 * Reads a page's text aloud through the inherited speech engine. init registers this helper as the
 * synthesizer listener and records whether start-up succeeded. readNewsPage strips the whitespace,
 * cuts the text into chunks, tags each with an id and hands them to batchSpeak. The engine's
 * start, finish and error callbacks, together with pauseVoice and resumeVoice, keep isPlaying
 * current and report each change to the optional listener.
 */
package com.norrenia.readtext.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.norrenia.readtext.control.TTSReadManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class NewsReadHelper extends TTSReadManager implements SpeechSynthesizerListener {
    /**
     * Bound to the main looper, so the no-argument readNewsPage runs the read, including its
     * Toast, on the main thread.
     */
    private Handler handler;
    private boolean isInitSuccess;
    private String htmContent;
    /**
     * True from onSpeechStart or resumeVoice until a pause, finish or error; while it is true,
     * readNewsPage queues nothing new.
     */
    private boolean isPlaying = false;
    private boolean isPaused = false;
    private OnPlayingStateChangeListener onPlayingStateChangeListener;
    private Context context;

    public NewsReadHelper(Context context) {
        super(context);
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Passes this object as the engine's listener, and treats a null result as failure; action1
     * may be null.
     */
    public void init(final Action1<Boolean> action1) {
        init(this, new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                isInitSuccess = Boolean.TRUE.equals(aBoolean);
                if (action1 != null) {
                    action1.call(aBoolean);
                }
            }
        });
    }

    public void setNewsText(String htmlText) {
        this.htmContent = htmlText;
    }

    public void readNewsPage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // htmContent is read when the runnable runs, not when it is posted, so a later
                // setNewsText before then wins.
                readNewsPage(htmContent);
            }
        });
    }

    public void readNewsPage(String htmlContent) {
        // The toast is shown and nothing is read. isInitSuccess is set only by the init callback,
        // to the Boolean it delivers.
        if (!isInitSuccess) {
            Toast.makeText(context, "初始化语音引擎失败", Toast.LENGTH_SHORT).show();
        }
        if (isInitSuccess && !TextUtils.isEmpty(htmlContent)) {
            // Removes every whitespace character, e.g. "第一句。\n 第二句" becomes "第一句。第二句".
            String readText = htmlContent.replaceAll("\\s|\t|\r|\n", "");
            List<String> list = textTo1024Size(readText);
            List<Pair<String, String>> texts = new ArrayList<>();
            int i = 0;
            for (String item : list) {
                if (!TextUtils.isEmpty(item)) {
                    // Ids run "a0", "a1", … counting only the chunks that are kept.
                    Pair<String, String> pair = new Pair<>(item, "a" + i);
                    texts.add(pair);
                    i++;
                }
            }
            // When speech is already playing, these chunks are dropped rather than queued.
            if (!isPlaying) {
                batchSpeak(texts);
            }
        }
    }


    // Splits the text at sentence ends into chunks of at most 510 characters.
    private List<String> textTo1024Size(String text) {
        int max = 510;
        List<String> list = new ArrayList<>();

        String[] split = text.split("。");
        String now = "";
        for (String item : split) {
            // The split consumed the separator, so it is put back on every piece, including a last
            // piece that had none.
            item = item + "。";
            // Example: with 500 characters gathered and a 20-character sentence next, 520 exceeds
            // 510, so the 500 are emitted and the sentence starts a new chunk.
            if (now.length() + item.length() <= max) {
                now += item;
            } else {
                if (!now.equals("")) {
                    list.add(now);
                }
                String str = item;
                // A single sentence longer than the limit is emitted in 510-character pieces, and
                // what is left starts the next chunk.
                while (str.length() > max) {
                    String subStr = str.substring(0, max);
                    str = str.replace(subStr, "");
                    list.add(subStr);
                }
                now = str;
            }
        }

        if (!now.equals("")) {
            list.add(now);
        }
        return list;
    }

    @Override
    public void pauseVoice() {
        // Does nothing unless playing; isPaused is set so that a later resumeVoice knows there is
        // speech to continue.
        if (isPlaying) {
            isPaused = true;
            super.pauseVoice();
            isPlaying = false;
            if (onPlayingStateChangeListener != null) {
                onPlayingStateChangeListener.onPlayingChange(isPlaying);
            }
        }
    }

    @Override
    public void resumeVoice() {
        if (isPaused) {
            super.resumeVoice();
            isPlaying = true;
            if (onPlayingStateChangeListener != null) {
                onPlayingStateChangeListener.onPlayingChange(isPlaying);
            }
        }
        // Cleared in every case, so a second resumeVoice without a pause in between does nothing.
        isPaused = false;

    }

    @Override
    public void destroy() {
        // After this, readNewsPage shows the toast until init reports success again.
        isInitSuccess = false;
        super.destroy();
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        Log.i("BaiduTTS", "onSynthesizeStart --- " + utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int i) {
        Log.i("BaiduTTS", "onSynthesizeDataArrived --- ");
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        Log.i("BaiduTTS", "onSynthesizeFinish --- " + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        isPlaying = true;
        if (onPlayingStateChangeListener != null) {
            onPlayingStateChangeListener.onPlayingChange(isPlaying);
        }
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int i) {

    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        isPlaying = false;
        if (onPlayingStateChangeListener != null) {
            onPlayingStateChangeListener.onPlayingChange(isPlaying);
        }
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        isPlaying = false;
        if (onPlayingStateChangeListener != null) {
            onPlayingStateChangeListener.onPlayingChange(isPlaying);
        }
        // Only the state is reset and the id logged; the failed chunk is not retried.
        Log.e("TTSREAD", " onError == " + utteranceId);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setOnPlayingStateChangeListener(OnPlayingStateChangeListener onPlayingStateChangeListener) {
        this.onPlayingStateChangeListener = onPlayingStateChangeListener;
    }

    public interface OnPlayingStateChangeListener {
        /**
         * Receives the new value of isPlaying each time it changes.
         */
        void onPlayingChange(boolean play);
    }
}
