package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.AD2DCodeData;
import com.norrenia.wenshancms.bean.ADData;

import java.util.List;

/**
 * A source of the app's ads. Results come back through the DataCallback.
 */
public interface IGetAD {
    /**
     * Loads the ads of each api path, in path order.
     */
    void getADList(DataRequest.DataCallback<List<ADData>> callback, String... apiPaths);

    /**
     * Loads the QR codes of the app and of its WeChat account.
     */
    void getAD2DCodeList(DataRequest.DataCallback<List<AD2DCodeData>> callback);
}
