package com.norrenia.core.common.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the fragment whose class is named in the intent; the intent's extras are the fragment's
 * arguments. Results of requests that the activity itself started are handed on to the fragment.
 */
public class DefaultFragmentActivity extends AppCompatActivity {
    public static final String KEY_FRAGMENT_NAME = "com.norrenia.lzcms.liveroom.DefaultFragmentActivity_fragment_name";

    protected Fragment fragment;

    public static void start(Context context, String fragmentName) {
        start(context, fragmentName, (Bundle) null);
    }

    /** The fragment gets the id as its long argument "id". */
    public static void start(Context context, String fragmentName, long id) {
        Bundle args = new Bundle();
        args.putLong("id", id);
        start(context, fragmentName, args);
    }

    public static void start(Context context, String fragmentName, Bundle args) {
        context.startActivity(newIntent(context, DefaultFragmentActivity.class, fragmentName, args));
    }

    static Intent newIntent(Context context, Class<? extends DefaultFragmentActivity> host, String fragmentName, Bundle args) {
        Intent intent = new Intent(context, host);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int containerId = createContentView();
        fragment = getSupportFragmentManager().findFragmentById(containerId);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, getIntent().getStringExtra(KEY_FRAGMENT_NAME), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    /** Sets up the screen and returns the id of the view that holds the fragment. */
    protected int createContentView() {
        return android.R.id.content;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request started by a fragment carries its index in the high bits and reached it in super.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
