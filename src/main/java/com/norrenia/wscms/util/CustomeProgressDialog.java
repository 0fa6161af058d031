package com.norrenia.wscms.util;

import android.content.Context;

/**
 * The spinning "loading" dialog of the list screens: the shared library's dialog under the
 * program's name.
 */
public class CustomeProgressDialog extends com.norrenia.core.common.view.CustomeProgressDialog {

	public CustomeProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Creates and shows the dialog in one call. The caller keeps the returned dialog to dismiss
	 * it.
	 */
	public static CustomeProgressDialog show(Context context, String message) {
		CustomeProgressDialog dialog = new CustomeProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}
}
