/*
 * Holds one app-wide IUserAgreement, set by setUserAgreement, and forwards agreement requests to
 * it.
 */
package com.norrenia.core.common.view;

import android.content.Context;
import android.view.View;

/**
 * Shows the user agreement through the IUserAgreement that the app registered.
 */
public class UserAgreementManger {
    private static final UserAgreementManger INSTANCE = new UserAgreementManger();
    private IUserAgreement userAgreement;

    public static UserAgreementManger getInstance() {
        return INSTANCE;
    }

    /**
     * Must be called before showUserAgreementWindow; until then the field is null and the
     * forwarded call throws NullPointerException.
     */
    public void setUserAgreement(IUserAgreement userAgreement) {
        this.userAgreement = userAgreement;
    }

    public void showUserAgreementWindow(Context context, View anchor, String title, String content, boolean isShowAgreeButton, IUserAgreement.CallBack callBack) {
        userAgreement.showAgreement(context, anchor, title, content, isShowAgreeButton, callBack);
    }
}
