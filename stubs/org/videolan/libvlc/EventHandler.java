/*
 * Stand-in for the old libvlc 2.x Android API (org.videolan.libvlc.EventHandler): hands the
 * player's events to every registered Handler as a message whose data holds "event".
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class EventHandler {
    public static final int MediaPlayerPlaying = 0x104;
    public static final int MediaPlayerPaused = 0x105;
    public static final int MediaPlayerStopped = 0x106;

    private static final EventHandler sInstance = new EventHandler();
    private final ArrayList<Handler> mHandlers = new ArrayList<Handler>();

    public static EventHandler getInstance() {
        return sInstance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!mHandlers.contains(handler))
            mHandlers.add(handler);
    }

    public synchronized void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    synchronized void callback(int event) {
        for (Handler h : mHandlers) {
            Bundle b = new Bundle();
            b.putInt("event", event);
            Message msg = Message.obtain(h);
            msg.setData(b);
            h.sendMessage(msg);
        }
    }
}
