package com.norrenia.vlclibs;

import android.os.Build;

/**
 * Names the CPU family of the device, which picks the VLC decoder package built for it.
 */
public class CpuInfos {

    /** The main ABI the system reports, e.g. "armeabi-v7a", "arm64-v8a" or "x86". */
    @SuppressWarnings("deprecation")
    public static String getCpuString() {
        // Only the primary ABI; a device that also runs others reports just this one.
        return Build.CPU_ABI;
    }
}
