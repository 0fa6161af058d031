/*
 * Two tests of the settings screen. Signed in, the first checks that the user's picture replaces
 * the avatar and that clearing the cache empties it. It also checks that the push and autoplay
 * switches store false and that the font slider at 100 sets a 1.2 scale and restarts the screen.
 * Signed out, the second opens the history tile and the messages, reservations and about screens,
 * and checks that about's sixth tap opens PrivateSettingActivity.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;
import com.norrenia.wscms.WscmsStart;
import com.norrenia.wscms.util.PrivateSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppJobTest {

    @Test
    public void settingsShowTheAvatarClearTheCacheAndKeepPushAutoplayAndFontSize() throws Exception {
        // The picture is set on the server's user record before signing in, so the settings load
        // it.
        server.find("user", "uid", 5001).put("picture", "news.png");
        Activity columns = columnsSignedIn();
        // A 3000-byte file in the cache dir makes the size non-zero before clearing. Afterwards
        // the file must be gone and the size must read "0K".
        File junk = new File(columns.getCacheDir(), "junk.bin");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[3000]);
        out.close();
        final Activity settings = open(columns, R.id.settingsImageView);
        final ImageView avatar = (ImageView) settings.findViewById(R.id.setting_userImag_name);
        // The user's picture (news.png, 52 x 32) replaces the default avatar.
        until(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() == 32);

        assertNotEquals("0K", text(settings, R.id.cache_size_text));
        settings.findViewById(R.id.clearCache_layout).performClick();
        // The cache is cleared only after the dialog's positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WscmsStart.run(50);
        assertEquals("0K", text(settings, R.id.cache_size_text));
        assertFalse(junk.exists());

        // Both switches start on; a tap turns each off.
        for (int id : new int[] {R.id.setting_push_btn, R.id.setting_autoplay_btn})
            settings.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The default passed is true, so a missing key fails this check and only a stored false
        // passes.
        assertFalse(settings.getSharedPreferences("push_btn", 0).getBoolean("SETTING_PUSH_ENABLED", true));
        assertFalse(settings.getSharedPreferences("autoPlay_Btn", 0).getBoolean("SETTINGS_AUTOPLAYNEXT_ENABLED", true));

        // Font size dragged to the end: text is scaled by 1.2 and the settings open again at that size.
        SeekBar font = (SeekBar) settings.findViewById(R.id.fontsize_seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(font).getOnSeekBarChangeListener();
        // Progress 100 is the slider's end, and stopping the drag is what applies it.
        drag.onProgressChanged(font, 100, true);
        drag.onStopTrackingTouch(font);
        assertEquals(1.2f, settings.getResources().getConfiguration().fontScale, 0.001f);
        // Applying the size restarts settings: the old screen finishes and a new one opens with
        // the slider at 100.
        Activity again = next();
        assertTrue(settings.isFinishing());
        assertEquals(100, ((SeekBar) again.findViewById(R.id.fontsize_seek_bar)).getProgress());
    }

    @Test
    public void theSettingsOpenHistoryMessagesReservationsAndTheAboutScreenWhoseSixthTapOpensTheServerSetting() throws Exception {
        Activity settings = open(WscmsStart.launch(), R.id.settingsImageView);
        // Tile 0 is the history tile.
        assertTrue(FavoriteTest.tile(settings, 0) instanceof MyPlayHistoryActivity);
        Activity messages = open(settings, R.id.setting_massage_btn);
        ListView rows = ((PullToRefreshListView) messages.findViewById(R.id.massages_list_scroll)).getRefreshableView();
        // Five message rows are expected once header and footer views are subtracted from the
        // count.
        assertEquals(5, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        Activity reserved = open(settings, R.id.setting_reserved_btn);
        assertEquals("直播预约", text(reserved, R.id.common_title));

        Activity about = open(settings, R.id.setting_about_layout);
        // Five taps start nothing; the open call below makes the sixth tap.
        for (int i = 0; i < 5; i++)
            about.findViewById(R.id.about_company).performClick();
        assertNull(next());
        assertTrue(open(about, R.id.about_company) instanceof PrivateSettingActivity);
    }
}
