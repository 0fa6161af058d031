/*
 * Adapts UserAgreementPopwindow to the IUserAgreement interface. Each six-argument showAgreement
 * call builds a fresh popup, fills in its title, text and agree-button visibility, relays the
 * agree result to the caller's CallBack and shows it at the anchor. dismiss closes whichever popup
 * was built last.
 */
package com.norrenia.lscms.app.view;

import android.content.Context;
import android.view.View;

import com.norrenia.core.common.view.IUserAgreement;

public class UserAgreement implements IUserAgreement {

    private UserAgreementPopwindow userAgreementPopwindow;

    @Override
    public void showAgreement(Context context, View anchor, String title, final CallBack callBack) {

    }

    @Override
    public void showAgreement(Context context, View anchor, String title, String content, boolean isShowAgreeButton, final CallBack callBack) {

        userAgreementPopwindow = new UserAgreementPopwindow(context);
        userAgreementPopwindow.setTitle(title);
        userAgreementPopwindow.setAgreement(content);
        userAgreementPopwindow.showAgreeButton(isShowAgreeButton);
        userAgreementPopwindow.setListener(new UserAgreementPopwindow.OnAgreeCallBackListener() {
            @Override
            public void agreeCallBack(boolean agree) {
                // callBack is invoked without a null check, so callers must pass one.
                callBack.callback(agree);
            }
        });
        userAgreementPopwindow.show(anchor);
    }

    @Override
    public void dismiss() {

        if (userAgreementPopwindow != null) {

            userAgreementPopwindow.dismiss();
        }
    }
}
