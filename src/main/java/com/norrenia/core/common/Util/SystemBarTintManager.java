package com.norrenia.core.common.Util;

/**
 * The status bar tint of a screen. Screens only declare one; Util.applyKitKatTranslucency
 * colours the bar, so it has no members of its own.
 */
public class SystemBarTintManager {
}
