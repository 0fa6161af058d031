package com.norrenia.wscms.util;

import android.content.Intent;
import android.widget.EditText;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.json.AppApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivateSettingActivityTest {

    @Test
    public void aSavedServerIsUsedFromThenOnAndABadPortIsRefused() {
        App app = App.getInstance();
        // Init runs before the activity is built, so both the screen and the later getApi call
        // work on a set-up App.
        app.Init(app);
        PrivateSettingActivity act = Robolectric.buildActivity(PrivateSettingActivity.class, new Intent()).setup().get();
        EditText host = (EditText) act.findViewById(R.id.private_setting_host);
        EditText port = (EditText) act.findViewById(R.id.private_setting_port);
        assertEquals("127.0.0.1", host.getText().toString());
        assertEquals("8080", port.getText().toString());

        port.setText("port");
        act.findViewById(R.id.private_setting_save).performClick();
        // The screen is still open, which shows that the port "port" was refused.
        assertFalse(act.isFinishing());

        host.setText("10.0.2.2");
        port.setText("9090");
        act.findViewById(R.id.private_setting_save).performClick();
        assertTrue(act.isFinishing());
        assertEquals("http://10.0.2.2:9090/services/node/1.json", ((AppApiImpl) app.getApi()).makeUrl("services/node/1.json"));
    }
}
