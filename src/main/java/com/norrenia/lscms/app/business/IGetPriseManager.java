package com.norrenia.lscms.app.business;

import com.norrenia.lscms.app.model.PraistmpType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps, for each kind of item, which items the user has read in this run (their titles turn to
 * the read colour).
 */
public class IGetPriseManager {
    private static final IGetPriseManager instance = new IGetPriseManager();
    private final Map<PraistmpType, PriseToken> tokens = new HashMap<PraistmpType, PriseToken>();

    public static IGetPriseManager getInstance() {
        return instance;
    }

    /**
     * One token per type, made on first ask and kept for the life of the process, so all callers
     * for a type share one set of marks. The method is synchronized so two threads asking at once
     * get the same token.
     */
    public synchronized PriseToken getProseToken(PraistmpType type) {
        PriseToken token = tokens.get(type);
        if (token == null) {
            token = new PriseToken();
            tokens.put(type, token);
        }
        return token;
    }

    /** The marks of one kind of item, by id. */
    public static class PriseToken {
        private final Set<Long> read = new HashSet<Long>();

        public synchronized boolean isRead(int id) {
            // Ids are stored as longs. The int is widened so it matches an id marked through
            // updateValuse.
            return read.contains((long) id);
        }

        /**
         * Marks the id read or clears its mark. Adding or removing the same id twice changes
         * nothing.
         */
        public synchronized void updateValuse(long id, boolean isPrise, boolean isCollect, boolean isRead) {
            if (isRead) {
                read.add(id);
            } else {
                read.remove(id);
            }
        }
    }
}
