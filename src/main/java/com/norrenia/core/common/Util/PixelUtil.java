package com.norrenia.core.common.Util;

import android.content.Context;

/**
 * Unit conversion.
 */
public class PixelUtil {

    public static int dp2px(Context context, int dp) {
        return Util.dp2px(context, dp);
    }
}
