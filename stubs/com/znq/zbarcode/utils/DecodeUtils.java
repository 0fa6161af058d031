/*
 * Stand-in for the zbar barcode decoder of com.znq.zbarcode, which no registry serves. A camera and
 * the decoder that reads its frames are a device, so this stand-in reads no image: the frame that
 * it is handed is taken as the text of the code it shows, and that text is the result (an empty
 * frame shows no code). An image named by its URL is downloaded, and its bytes are that frame.
 */
package com.znq.zbarcode.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class DecodeUtils {
    private static final DecodeUtils INSTANCE = new DecodeUtils();

    public static DecodeUtils getInstance() {
        return INSTANCE;
    }

    /** Decodes a camera preview frame in the background; the listener gets the code, or "" for none. */
    public void decodeData(byte[] data, int width, int height, ProcessDataTask.DecodeListener listener) {
        new ProcessDataTask(listener).execute(data);
    }

    /** Downloads the image at the URL and decodes it in the background; "" when it can't be had. */
    public void decodeUrl(final String url, ProcessDataTask.DecodeListener listener) {
        new ProcessDataTask(listener) {
            @Override
            protected String doInBackground(byte[]... frames) {
                return super.doInBackground(download(url));
            }
        }.execute();
    }

    private static byte[] download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
