package com.norrenia.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.norrenia.coupon.R;

/**
 * Tells that no code could be scanned and offers to type it in (button_edit_code).
 */
public class ScannerFailedDialog extends Dialog {

    public ScannerFailedDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scanner_failed);
    }

    public void setOnclickListener(View.OnClickListener listener) {
        // Only button_edit_code is wired, and the dialog doesn't dismiss itself on click.
        findViewById(R.id.button_edit_code).setOnClickListener(listener);
    }
}
