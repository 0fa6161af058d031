/*
 * Relays progress values reported on any thread to the main thread: onProgress wraps the int in a
 * message for a main-looper handler, whose handleMessage unboxes it and calls onUIProgress on the
 * subclass.
 */
package com.norrenia.upload.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class UIProgressListener implements ProgressListener {

    /**
     * Created per listener and bound to the main looper, so onUIProgress runs on the UI thread
     * whatever thread called onProgress.
     */
    private final Handler mHandler = new UIHandler(Looper.getMainLooper(), this);
    private static final int REQUEST_UPDATE = 0x01;

    @Override
    public void onProgress(int value) {
        Message message = new Message();
        message.what = REQUEST_UPDATE;
        message.obj = value;
        mHandler.sendMessage(message);
    }

    public abstract void onUIProgress(int progress);

    private static class UIHandler extends Handler{

        /**
         * Weak so that a pending message does not keep the listener alive; if the listener was
         * collected, queued updates are dropped.
         */
        private final WeakReference<UIProgressListener> mUIProgressRequestListenerWeakReference;

        public UIHandler(Looper looper, UIProgressListener uiProgressRequestListener) {
            super(looper);
            mUIProgressRequestListenerWeakReference = new WeakReference<>(uiProgressRequestListener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_UPDATE:
                    UIProgressListener uiProgressListener = mUIProgressRequestListenerWeakReference.get();
                    if (null != uiProgressListener) {
                        int obj = (int)msg.obj;
                        uiProgressListener.onUIProgress(obj);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    }

}
