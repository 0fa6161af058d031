package com.norrenia.reportback.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrenia.reportback.R;

/**
 * Tells why an upload failed; stop (btn_stop_upload) leaves it as a failed draft, retry
 * (btn_retry_upload) goes on where it stopped.
 */
public class UploadFailedDialog extends Dialog {

    public UploadFailedDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload_failed);
        setCanceledOnTouchOutside(false);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_stop_upload).setOnClickListener(listener);
        findViewById(R.id.btn_retry_upload).setOnClickListener(listener);
    }

    public void setError(String error) {
        ((TextView) findViewById(R.id.text_upload_error)).setText(error);
    }
}
