package com.norrenia.core.network.datarequest;

/**
 * Receives a fresh token after a refresh.
 */
public interface TokenListener {
    /**
     * TokenHelper passes null when the refresh failed.
     */
    void tokenCallback(String token);
}
