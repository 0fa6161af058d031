package com.norrenia.lzcms.liveroom.util;

import android.content.Context;
import android.text.TextUtils;

import com.norrenia.core.CoreApp;
import com.norrenia.core.common.Util.IntentUtil;

/**
 * Asks for a signed-in user before an action that needs one.
 */
public class IsLoginCheck {
    private Context context;

    public IsLoginCheck(Context context) {
        this.context = context;
    }

    /** True when a user is signed in; otherwise opens the login screen and returns false. */
    public boolean checkLogin() {
        CoreApp app = CoreApp.getInstance();
        // Signed in means the app instance exists and holds a non-empty token; nothing else is
        // checked.
        if (app != null && !TextUtils.isEmpty(app.getCurrentToken())) {
            return true;
        }
        IntentUtil.goToLogin(context);
        return false;
    }
}
