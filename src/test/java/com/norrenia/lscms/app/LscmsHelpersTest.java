/*
 * Drives the lscms app's helper classes under Robolectric, with a content server from
 * LscmsScreens.startServer started before each test and stopped after it. Listeners and Rx
 * subscribers append what they report to the shared events list, in the order it arrives.
 * eventCount turns that list's size into a condition for waitFor, so a test blocks until an
 * asynchronous step has reported. Speech is moved along by idling the main looper for multiples of
 * SpeechSynthesizer.CHAR_MILLIS, so the length of the text decides how far playback has got.
 */
package com.norrenia.lscms.app;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.logonproject.act.RegisterOldActivity;
import com.norrenia.lscms.app.act.VideoFullScreenActivity;
import com.norrenia.lscms.app.business.AppUserLotteryManager;
import com.norrenia.lscms.app.business.DefaultWebViewOnLongPress;
import com.norrenia.lscms.app.business.ReadNewsWebHelper;
import com.norrenia.lscms.app.business.WebVideoFullScreenManager;
import com.norrenia.lscms.app.model.LotteryDetailsEntry;
import com.norrenia.readtext.business.NewsReadHelper;
import com.znq.zbarcode.ResultsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import static com.norrenia.lscms.app.LscmsScreens.texts;
import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lscms app's jobs whose screens are not in the tree, run under its App: reading news aloud,
 * a QR code in a long-pressed web image, a web video full screen, the lottery and the user
 * agreement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LscmsHelpersTest {
    private ContentServer server;
    /**
     * JUnit builds a new test instance for each test method, so each test starts with this list
     * empty.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LscmsScreens.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Uses at least rather than exactly, so an extra later callback cannot leave a wait stuck.
     */
    private Callable<Boolean> eventCount(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() >= count;
            }
        };
    }

    @Test
    public void newsIsReadAloudToItsEndAndAPauseHoldsIt() throws Exception {
        ReadNewsWebHelper helper = new ReadNewsWebHelper(App.getInstance());
        helper.setOnPlayingStateChangeListener(new NewsReadHelper.OnPlayingStateChangeListener() {
            @Override
            public void onPlayingChange(boolean play) {
                events.add(play);
            }
        });
        helper.init(new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                events.add("init " + ok);
            }
        });
        // The wait ensures init has reported "init true" before any text is given to the helper.
        waitFor(eventCount(1));
        // "雅安新闻。今日晴。" once the white space is gone.
        helper.setNewsText("雅安新闻。\n 今日晴");
        helper.readNewsPage();
        // Three characters' worth of time is shorter than the text, so reading is still under way
        // and the listener has reported true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpeechSynthesizer.CHAR_MILLIS * 3));
        assertEquals(ReadNewsWebHelper.STATE_START, helper.getCurrentState());
        helper.pauseVoice();
        // Twenty characters' worth of time is more than the whole text needs, so staying in
        // STATE_PAUSE shows the pause held playback rather than letting it run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpeechSynthesizer.CHAR_MILLIS * 20));
        assertEquals(ReadNewsWebHelper.STATE_PAUSE, helper.getCurrentState());
        // The events so far are init's result, true when reading started and false when it paused.
        assertEquals("[init true, true, false]", events.toString());
        helper.resumeVoice();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpeechSynthesizer.CHAR_MILLIS * 20));
        // The same twenty-character span now lets reading finish; resuming adds true and the end
        // adds false.
        assertEquals(ReadNewsWebHelper.STATE_FINISH, helper.getCurrentState());
        assertEquals("[init true, true, false, true, false]", events.toString());
        assertFalse(helper.isPlaying());
        helper.destroy();

        // A helper closed while its engine starts reads nothing once the engine has started.
        ReadNewsWebHelper closed = new ReadNewsWebHelper(App.getInstance());
        closed.init(new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                events.add("closed " + ok);
            }
        });
        // destroy runs before init has reported, which is the case this block checks.
        closed.destroy();
        // Six events are the five from the first helper plus this helper's init result, so past
        // this point the engine has started after destroy.
        waitFor(eventCount(6));
        closed.readNewsPage("雅安新闻");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpeechSynthesizer.CHAR_MILLIS * 3));
        // The state staying STATE_INIT after readNewsPage shows that the destroyed helper started
        // no reading.
        assertEquals(ReadNewsWebHelper.STATE_INIT, closed.getCurrentState());
    }

    @Test
    public void qrCodeOfALongPressedImageIsDecodedAndShown() throws Exception {
        // The server is given qr.png, whose content is the Base64 of a URL text; the long press
        // below points at that file under the base server URL.
        server.add("file", new JSONObject().put("filename", "qr.png")
                .put("file", Base64.encodeToString("https://yaan.example/pay".getBytes("UTF-8"), Base64.NO_WRAP)));
        Activity page = Robolectric.setupActivity(Activity.class);
        // HitTestResult has no public constructor or type setter, so both are reached by
        // reflection to build a hit of IMAGE_TYPE.
        WebView.HitTestResult hit = ReflectionHelpers.callConstructor(WebView.HitTestResult.class);
        ReflectionHelpers.callInstanceMethod(hit, "setType", ReflectionHelpers.ClassParameter.from(int.class, WebView.HitTestResult.IMAGE_TYPE));
        assertTrue(new DefaultWebViewOnLongPress().onLongPress(page, hit, App.getInstance().getBaseServerUrl() + "/sites/default/files/qr.png"));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Taps the first choice of the dialog the long press showed; the result screen starts
        // asynchronously, so the test waits for a started activity before taking it.
        items.performItemClick(items.getChildAt(0), 0, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        ResultsActivity result = LscmsScreens.next(ResultsActivity.class);
        assertTrue(texts(result.getWindow().getDecorView()).contains("https://yaan.example/pay"));
    }

    @Test
    public void webVideoGoesFullScreenAndBack() throws Exception {
        Activity page = Robolectric.setupActivity(Activity.class);
        View video = new View(page);
        WebVideoFullScreenManager.getInstance().setFullScreen(page, video);
        VideoFullScreenActivity full = LscmsScreens.next(VideoFullScreenActivity.class);
        // The video view's root being the new activity's decor view shows setFullScreen moved the
        // view into that activity.
        assertSame(full.getWindow().getDecorView(), video.getRootView());
        assertTrue(WebVideoFullScreenManager.getInstance().isFullScreen());
        WebVideoFullScreenManager.getInstance().cancelFullScreen();
        // cancelFullScreen ends the full-screen state by finishing that activity.
        assertTrue(full.isFinishing());
    }

    @Test
    public void lotteryOfTheColumnIsFoundAndOpens() throws Exception {
        // The lottery lookup is made as the signed-in user.
        LscmsScreens.login();
        AppUserLotteryManager.getInstance().setLotteryColumnId(13);
        // The lookup runs on an io thread, so its entry reaches events off the test thread and
        // waitFor polls for it.
        AppUserLotteryManager.getInstance().getLotteryContentDetailsInfo(true).subscribeOn(Schedulers.io())
                .subscribe(new Action1<LotteryDetailsEntry>() {
                    @Override
                    public void call(LotteryDetailsEntry entry) {
                        events.add(entry.getId());
                    }
                });
        waitFor(eventCount(1));
        assertEquals(7L, events.get(0));
        AppUserLotteryManager.getInstance().goToLotteryWebPage(App.getInstance());
        WhiteTopBarActivity page = LscmsScreens.next(WhiteTopBarActivity.class);
        String url = shadowOf(LscmsScreens.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The page loads the share page of content 1301; opening that URL directly checks the
        // server's page carries the lottery heading.
        assertTrue(url.endsWith("/share/content/1301"));
        assertTrue(new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<h3>新春抽奖</h3>"));
    }

    @Test
    public void agreementOfTheRegisterScreenShowsThroughTheApp() throws Exception {
        // The register screen comes from the logon module, but its agreement popup's title id is
        // from this app's R, so the app supplies that popup's layout.
        RegisterOldActivity register = Robolectric.setupActivity(RegisterOldActivity.class);
        register.findViewById(com.norrenia.logonproject.R.id.text_agreement).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("用户协议", ((TextView) popup.getContentView().findViewById(R.id.text_title)).getText().toString());
        assertTrue(texts(popup.getContentView()).contains("请使用真实信息注册"));
    }
}
