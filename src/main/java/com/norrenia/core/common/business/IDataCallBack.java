package com.norrenia.core.common.business;

/**
 * Receives one result; null when it could not be had.
 */
public interface IDataCallBack<T> {
    /**
     * Called once; callers must handle a null result.
     */
    void callBack(T data);
}
