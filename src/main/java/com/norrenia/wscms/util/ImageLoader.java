package com.norrenia.wscms.util;

/**
 * Held by the list screens; the images themselves load through UtilHelp.
 */
public class ImageLoader {
}
