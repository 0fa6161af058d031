package com.norrenia.core.common.view;

import android.content.Context;
import android.view.View;

/**
 * Shows a user agreement over a screen and tells whether the user agreed.
 */
public interface IUserAgreement {
    /**
     * anchor is a view of the screen the agreement is shown over.
     */
    void showAgreement(Context context, View anchor, String title, CallBack callBack);

    void showAgreement(Context context, View anchor, String title, String content, boolean isShowAgreeButton, CallBack callBack);

    void dismiss();

    interface CallBack {
        /**
         * Tells whether the user agreed.
         */
        void callback(boolean isUserAgree);
    }
}
