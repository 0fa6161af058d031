package com.norrenia.core.network.datarequest;

/**
 * HTTP method of a request.
 */
public enum DataReuqestType {
    /**
     * GET is what HttpParams uses when no type is set.
     */
    GET, POST, PUT, DELETE
}
