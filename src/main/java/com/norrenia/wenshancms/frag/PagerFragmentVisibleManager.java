/*
 * Keeps one process-wide list of listeners and passes each visibility flag given to
 * notifyAllListener to every one of them, in the order they were added.
 */
package com.norrenia.wenshancms.frag;

import java.util.ArrayList;

public class PagerFragmentVisibleManager {
    private static PagerFragmentVisibleManager instance = new PagerFragmentVisibleManager();

    public static PagerFragmentVisibleManager getInstance() {
        return instance;
    }

    private PagerFragmentVisibleManager() {
    }

    /**
     * Created on the first add, so notifying before that does nothing.
     */
    private ArrayList<IOnFragmentVisibleHintChangeListener> visibleListeners;

    public void notifyAllListener(boolean isVisibleToUser) {
        if (visibleListeners != null) {
            for (IOnFragmentVisibleHintChangeListener listener : visibleListeners) {
                listener.onFragmentVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * The same listener can be added twice and is then notified twice. Removal takes out one
     * occurrence.
     */
    public void addOnFragmentVisibleHintChangeListener(IOnFragmentVisibleHintChangeListener listener) {
        if (visibleListeners == null) {
            visibleListeners = new ArrayList<>();
        }
        visibleListeners.add(listener);
    }

    public void removenFragmentVisibleHintChangeListener(IOnFragmentVisibleHintChangeListener listener) {
        if (visibleListeners != null) {
            visibleListeners.remove(listener);
        }
    }
}
