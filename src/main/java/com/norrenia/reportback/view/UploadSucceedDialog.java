package com.norrenia.reportback.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.norrenia.reportback.R;

/**
 * Tells that the contribution was sent; its close button is image_upload_succeed_cancel.
 */
public class UploadSucceedDialog extends Dialog {

    public UploadSucceedDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload_succeed);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.image_upload_succeed_cancel).setOnClickListener(listener);
    }
}
