/*
 * Declares how one page of columns is requested; the list arrives through the callback.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.LanMuData;

import java.util.ArrayList;

public interface IGetLanMu {
    /**
     * Loads one page of columns.
     */
    void getLanMu(int page, DataRequest.DataCallback<ArrayList<LanMuData>> callback);
}
