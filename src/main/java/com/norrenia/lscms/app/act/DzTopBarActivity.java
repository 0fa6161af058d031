package com.norrenia.lscms.app.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrenia.core.common.act.WhiteTopBarActivity;

/**
 * Hosts the fragment named in the intent under the white title bar; the intent's extras are the
 * fragment's arguments, and the title bar's own come from getTitleBundle.
 */
public class DzTopBarActivity extends WhiteTopBarActivity {

    /** The title bar's extras: the icon on its right (0 for none) and its title. */
    public static Bundle getTitleBundle(int rightIconRes, String title) {
        // These extras go into the start intent next to the fragment's own arguments.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RIGHT_ICON, rightIconRes);
        bundle.putString(KEY_TITLE, title);
        return bundle;
    }

    public static void start(Context context, String fragmentName, Intent intent) {
        // The caller's intent itself is changed: its class is set and the fragment name is added.
        intent.setClass(context, DzTopBarActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        // From a non-Activity context, startActivity needs NEW_TASK or it throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
