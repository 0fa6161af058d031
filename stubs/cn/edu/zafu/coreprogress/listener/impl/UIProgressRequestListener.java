/*
 * Stand-in for the coreprogress library (cn.edu.zafu.coreprogress), which no registry serves:
 * hands the progress of a request body on to the main thread.
 */
package cn.edu.zafu.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

import cn.edu.zafu.coreprogress.listener.ProgressRequestListener;

public abstract class UIProgressRequestListener implements ProgressRequestListener {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onRequestProgress(final long bytesWritten, final long contentLength, final boolean done) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onUIRequestProgress(bytesWritten, contentLength, done);
            }
        });
    }

    public abstract void onUIRequestProgress(long bytesWritten, long contentLength, boolean done);
}
