/*
 * Stand-in for com.znq.zbarcode's decoding task (see DecodeUtils): decodes off the main thread and
 * answers its listener on the main thread.
 */
package com.znq.zbarcode.utils;

import android.os.AsyncTask;

import java.nio.charset.Charset;

public class ProcessDataTask extends AsyncTask<byte[], Void, String> {

    public interface DecodeListener {
        void decodeResult(String result);
    }

    private final DecodeListener listener;

    public ProcessDataTask(DecodeListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(byte[]... frames) {
        byte[] frame = frames[0];
        return frame == null ? "" : new String(frame, Charset.forName("UTF-8")).trim();
    }

    @Override
    protected void onPostExecute(String result) {
        listener.decodeResult(result);
    }
}
