/*
 * Wraps ProgressDialog with a static show that creates the dialog, sets its message, shows it and
 * returns it, so the caller can dismiss it later.
 */
package com.norrenia.core.common.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinning "loading" dialog, shown at once by show.
 */
public class CustomeProgressDialog extends ProgressDialog {

    public CustomeProgressDialog(Context context) {
        super(context);
    }

    public static CustomeProgressDialog show(Context context, String message) {
        CustomeProgressDialog dialog = new CustomeProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }
}
