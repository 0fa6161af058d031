package com.norrenia.wscms.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrenia.wscms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrafficActivityTest {

    @Test
    public void showsThePageUnderItsName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficActivity.class)
                .putExtra("url", "http://127.0.0.1/traffic/").putExtra("name", "车辆违章");
        TrafficActivity act = Robolectric.buildActivity(TrafficActivity.class, intent).setup().get();
        assertEquals("车辆违章", ((TextView) act.findViewById(R.id.screen_title)).getText().toString());
        WebView web = (WebView) ((android.view.ViewGroup) act.findViewById(R.id.traffic_web_container)).getChildAt(0);
        assertEquals("http://127.0.0.1/traffic/", shadowOf(web).getLastLoadedUrl());
    }
}
