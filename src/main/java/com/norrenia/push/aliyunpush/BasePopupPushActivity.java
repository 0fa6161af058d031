package com.norrenia.push.aliyunpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.MessageReceiver;

import org.json.JSONObject;

/**
 * The screen that a phone maker's push channel opens when the user taps a notification. It shows
 * nothing: while the app is alive, the opened notification (title, summary, extras) goes to the
 * app's push receiver as if it had been opened from the app's own notification; otherwise the app
 * is started from its launcher with the article's nid and title ("index", "title"), as the
 * receiver starts it on a cold start.
 */
public abstract class BasePopupPushActivity extends Activity {

    public abstract boolean isAppAlive();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppAlive()) {
            Intent opened = new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED);
            // Sent only within this app's package, so no other app's receiver gets it.
            opened.setPackage(getPackageName());
            // Extras are copied only when the notification carried any.
            if (getIntent().getExtras() != null)
                opened.putExtras(getIntent().getExtras());
            sendBroadcast(opened);
        } else {
            // Null when the app has no launcher activity; then nothing is started.
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                try {
                    // A missing map, bad JSON, or a missing or non-numeric nid ends up here. The
                    // app still starts, without index and title.
                    JSONObject extras = new JSONObject(getIntent().getStringExtra(MessageReceiver.EXTRA_MAP));
                    launch.putExtra("index", Integer.valueOf(extras.getString("nid")))
                            .putExtra("title", extras.getString("node_title"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(launch);
            }
        }
        // Finishes in both branches, so this screen is never shown.
        finish();
    }
}
