/*
 * Passes error messages straight to Android's Log.e under the given tag.
 */
package com.norrenia.wscms.util;

import android.util.Log;

public class LogUtils {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
