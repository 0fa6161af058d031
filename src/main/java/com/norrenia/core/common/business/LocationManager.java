/*
 * Gets device location fixes from the Baidu client for any number of listeners, and hands each fix
 * out once. locate adds a listener (never twice), builds and registers the client on first use,
 * and starts it. onReceiveLocation takes a snapshot of the waiting list, clears it and stops the
 * client, then reports success for GPS or network fixes and failure, with the type code, for
 * anything else. unlocate withdraws a listener and stops the client once none remain.
 */
package com.norrenia.core.common.business;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.norrenia.core.CoreApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device through the Baidu location client: each listener that asked gets the next
 * fix (or its failure) once; the client runs while anyone waits.
 */
public class LocationManager implements BDLocationListener {
    /**
     * Created lazily by the synchronized getInstance, so all callers share one listener list and
     * one client.
     */
    private static LocationManager instance;
    private final List<OnLocationListener> listeners = new ArrayList<OnLocationListener>();
    private LocationClient client;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    public void locate(OnLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (client == null) {
            client = new LocationClient(CoreApp.getInstance().getApplicationContext());
            client.registerLocationListener(this);
        }
        client.start();
    }

    public void unlocate(OnLocationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && client != null) {
            client.stop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The list is copied and cleared before any callback runs. A listener that calls locate
        // again from its callback is therefore kept for the next fix and restarts the client after
        // the stop below.
        List<OnLocationListener> waiting = new ArrayList<OnLocationListener>(listeners);
        listeners.clear();
        client.stop();
        // Only GPS and network fixes count as located; any other type code goes to onLocateFail
        // unchanged.
        boolean located = location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation;
        for (OnLocationListener listener : waiting) {
            if (located) {
                listener.onLocateSuccess(location);
            } else {
                listener.onLocateFail(location.getLocType());
            }
        }
    }
}
