package com.norrenia.wscms.util.tplogin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * Helpers of the sign-in and share classes.
 */
public class Util {
	private static final String TAG = "tplogin";

	/** Shows the message as a toast on the activity's main thread; type "e" also logs it as an error. */
	public static void toastMessage(final Activity activity, final String message, String type) {
		if ("e".equals(type))
			Log.e(TAG, message);
		// runOnUiThread lets worker threads call this: a toast has to be shown from the main
		// thread, and this posts the show there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
