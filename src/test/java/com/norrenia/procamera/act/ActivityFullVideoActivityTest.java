package com.norrenia.procamera.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.procamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.norrenia.procamera.fragment.ProcameraFragmentsTest.text;

/** The first full-screen player, opened by an intent as the app resolves it: it shows the video's details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ActivityFullVideoActivityTest {

    @Test
    public void theDeclaredPlayerShowsItsVideo() throws Exception {
        // Started before the activity because the player loads the video's details from it on
        // setup.
        ContentServer server = LscmsScreens.startServer();
        try {
            Intent intent = new Intent(App.getInstance(), ActivityFullVideoActivity.class).putExtra("id", 2001L);
            // Declared, so that Android starts it (getActivityInfo throws for an undeclared screen).
            App.getInstance().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            Activity player = Robolectric.buildActivity(ActivityFullVideoActivity.class, intent).setup().get();
            View root = player.getWindow().getDecorView();
            // Passes only once the details have come from the server.
            LscmsScreens.waitFor(() -> text(root, R.id.act_des_txt).equals("我拍雅安·雨城清晨"));
        } finally {
            // In finally, so a failed wait still frees the server's port.
            server.stop();
        }
    }
}
