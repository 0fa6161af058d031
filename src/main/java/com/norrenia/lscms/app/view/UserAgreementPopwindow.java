/*
 * Popup holding an agreement title and text, a cancel image and an optional agree button; it
 * reports a single yes-or-no result when it closes. isAgree is the shared state: show clears it, a
 * click sets it and dismisses, and the dismiss listener installed in onInitFinish passes it to the
 * registered listener. Because the result is read on dismissal, closing by any route other than
 * the agree button reports false.
 */
package com.norrenia.lscms.app.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrenia.lscms.app.R;
import com.norrenia.lzcms.liveroom.view.AbsPopupwindow;

public class UserAgreementPopwindow extends AbsPopupwindow implements View.OnClickListener {

    private ImageView imageCancel;
    private Button btnAgree;
    private TextView textTitle;
    private TextView textAgreement;
    private OnAgreeCallBackListener listener;
    private boolean isAgree;

    public UserAgreementPopwindow(Context mContext) {
        super(mContext);
    }

    @Override
    protected int getPopupwindowLayoutId() {
        return R.layout.pop_user_agreement;
    }

    @Override
    protected void onInitWindowView(View windowView) {

        imageCancel = (ImageView) windowView.findViewById(R.id.image_cancel);
        btnAgree = (Button) windowView.findViewById(R.id.btn_agree);
        textTitle = (TextView) windowView.findViewById(R.id.text_title);
        textAgreement = (TextView) windowView.findViewById(R.id.text_agreement);

        imageCancel.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
    }

    @Override
    public void show(View anchor) {
        super.show(anchor);
        // Cleared after each show so that a value left from an earlier display does not reach this
        // display's dismissal.
        isAgree = false;
    }

    @Override
    public void onClick(View v) {

        if (v == imageCancel) {

            isAgree = false;
        } else if (v == btnAgree) {

            isAgree = true;
        }
        // Dismissal runs the listener set in onInitFinish, which is where the choice just stored
        // gets delivered.
        dismiss();
    }

    public void setListener(OnAgreeCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInitFinish() {

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Without a registered listener the popup still closes, but the result is dropped.
                if (listener != null) {
                    listener.agreeCallBack(isAgree);
                }
            }
        });
    }

    public void setTitle(String title) {

        textTitle.setText(title);
    }

    public void setAgreement(String content) {

        textAgreement.setText(content);
    }

    public void showAgreeButton(boolean isShowAgreeButton) {
        // GONE rather than INVISIBLE, so the hidden button also gives up its space; with it
        // hidden, every dismissal reports false.
        btnAgree.setVisibility(isShowAgreeButton ? View.VISIBLE : View.GONE);
    }

    public interface OnAgreeCallBackListener {
        void agreeCallBack(boolean agree);
    }
}
