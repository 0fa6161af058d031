/*
 * Checks the play-history screen, whose records are kept per user id. A record appended for user
 * "7" shows as a single row, and a tap opens the full-screen player with the record's url and
 * channel name. After SaveToReference, a new PlayRecords reads the same record back. No content
 * server is used; the current account is set directly.
 */
package com.norrenia.wscms.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPlayHistoryActivityTest {

    @Test
    public void aPlayedVideoIsListedAndPlaysAgain() {
        App app = App.getInstance();
        app.Init(app);
        Account user = new Account();
        // The account id 7 matches the key "7" under which the record is appended and read.
        user.id = 7;
        app.getApi().getAccountApi().setCurrentAccount(user);
        singleRecord record = new singleRecord();
        record.id = 12;
        record.url = "http://127.0.0.1/sites/default/files/news12.mp4";
        record.channelName = "时政新闻";
        // As DemandVideoActivity records a video it plays.
        app.getPlayRecords().AppendRecord("7", record);

        MyPlayHistoryActivity act = Robolectric.buildActivity(MyPlayHistoryActivity.class, new Intent()).setup().get();
        ListView list = (ListView) act.findViewById(R.id.play_history_list);
        // One record appended gives an adapter count of 1.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("时政新闻", ((TextView) list.getChildAt(0).findViewById(R.id.play_history_name)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(NewsDetailFullScreenPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(record.url, play.getStringExtra("url"));
        // The player's title extra comes from the record's channelName.
        assertEquals("时政新闻", play.getStringExtra("title"));

        // Saved when the columns close, the history is there again in the next run.
        app.getPlayRecords().SaveToReference("7");
        // A new PlayRecords instance has none of the app's in-memory list, so a match here shows
        // the record was stored.
        assertEquals("时政新闻", new PlayRecords(app).getRecords("7").get(0).channelName);
    }
}
