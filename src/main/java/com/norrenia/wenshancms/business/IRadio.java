/*
 * Loads the radio list through a callback, with a flag saying whether this load is a refresh.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.IRadioData;

import java.util.List;

public interface IRadio {
    void getRadioList(boolean isRefresh, DataRequest.DataCallback<List<IRadioData>> callback);
}
