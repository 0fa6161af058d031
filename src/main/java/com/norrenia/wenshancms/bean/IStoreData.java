/*
 * Read-only contract for a saved item's node id, type, title and thumbnail.
 */
package com.norrenia.wenshancms.bean;

public interface IStoreData {

    long getStoreNid();

    String getStoreType();

    String getStoreTitle();

    String getStoreThumbImage();

}
