package com.norrenia.readtext.business;

import android.os.Looper;

import com.baidu.tts.client.SpeechSynthesizer;
import com.norrenia.core.CoreApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a news text aloud as the lscms news page does (ReadNewsWebHelper is a NewsReadHelper):
 * the engine starts from the app's settings, reads the text to its end, and a pause holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class NewsReadHelperTest {
    private final List<Object> events = new ArrayList<Object>();

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void textIsReadToItsEndAndPauseHoldsIt() throws Exception {
        NewsReadHelper helper = new NewsReadHelper(RuntimeEnvironment.getApplication());
        helper.setOnPlayingStateChangeListener(new NewsReadHelper.OnPlayingStateChangeListener() {
            @Override
            public void onPlayingChange(boolean play) {
                events.add(play);
            }
        });
        helper.init(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                events.add("init " + ok);
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (events.isEmpty()) {
            if (System.currentTimeMillis() > end) fail("engine not started");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("init true", events.remove(0));

        // "文山新闻。今日晴。" once the white space is gone: 1.8 s of speech.
        helper.setNewsText("文山新闻。\n 今日晴");
        helper.readNewsPage();
        idle(SpeechSynthesizer.CHAR_MILLIS * 3);
        assertEquals("[true]", events.toString());

        helper.pauseVoice();
        idle(SpeechSynthesizer.CHAR_MILLIS * 20);
        assertEquals("[true, false]", events.toString());
        assertFalse(helper.isPlaying());

        helper.resumeVoice();
        idle(SpeechSynthesizer.CHAR_MILLIS * 20);
        assertEquals("[true, false, true, false]", events.toString());
        assertFalse(helper.isPlaying());
        helper.destroy();
    }
}
