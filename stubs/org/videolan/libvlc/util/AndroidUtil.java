/*
 * Stand-in for the old libvlc 2.x Android API (org.videolan.libvlc.util.AndroidUtil).
 */
package org.videolan.libvlc.util;

import android.os.Build;

public class AndroidUtil {
    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
