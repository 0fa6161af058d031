/*
 * Loads one page of IStoreData items and hands the list to a callback.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.IStoreData;

import java.util.List;

public interface IGetMyStore {
    void getMyStoreList(int page, DataRequest.DataCallback<List<IStoreData>> callback);
}
