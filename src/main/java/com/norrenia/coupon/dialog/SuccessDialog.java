/*
 * A title-less dialog that shows the redeemed-coupon layout.
 */
package com.norrenia.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.norrenia.coupon.R;

/**
 * Tells that the coupon was redeemed.
 */
public class SuccessDialog extends Dialog {

    public SuccessDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android refuses window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coupon_success);
    }
}
