package com.norrenia.core.common.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the screens that each app supplies: the activity that declares the action in its intent
 * filter (within this app) is started; where the app declares none, nothing opens.
 */
public class IntentUtil {
    public static final String ACTION_LOGIN = "com.norrenia.core.action.LOGIN";
    /** Carries the user's id as the long extra EXTRA_USER_ID. */
    public static final String ACTION_PERSON_HOME = "com.norrenia.core.action.PERSON_HOME";
    public static final String EXTRA_USER_ID = "com.norrenia.core.common.Util.IntentUtil_user_id";

    public static void goToLogin(Context context) {
        start(context, appIntent(context, ACTION_LOGIN));
    }

    public static void gotoPersonHomeAct(Context context, long userId) {
        start(context, appIntent(context, ACTION_PERSON_HOME).putExtra(EXTRA_USER_ID, userId));
    }

    private static void start(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private static Intent appIntent(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
