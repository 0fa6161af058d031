/*
 * Stand-in for the zbar barcode decoder of com.znq.zbarcode, which no registry serves. A camera and
 * the decoder that reads its frames are a device, so this stand-in reads no image: the frame that
 * it is handed is taken as the text of the code it shows, and that text is the result (an empty
 * frame shows no code).
 */
package com.znq.zbarcode.utils;

public class DecodeUtils {
    private static final DecodeUtils INSTANCE = new DecodeUtils();

    public static DecodeUtils getInstance() {
        return INSTANCE;
    }

    /** Decodes a camera preview frame in the background; the listener gets the code, or "" for none. */
    public void decodeData(byte[] data, int width, int height, ProcessDataTask.DecodeListener listener) {
        new ProcessDataTask(listener).execute(data);
    }
}
