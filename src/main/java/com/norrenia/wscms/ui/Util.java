/*
 * Converts dp to pixels, rounded to nearest: 10dp at density 1.5 gives 15.
 */
package com.norrenia.wscms.ui;

import android.content.Context;

/**
 * Screen unit helpers.
 */
public class Util {
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
