package com.norrenia.core.common.business;

import com.baidu.location.BDLocation;

/**
 * The result of a LocationManager request.
 */
public interface OnLocationListener {
    /**
     * Gets a fix whose type is GPS or network.
     */
    void onLocateSuccess(BDLocation location);

    /** errorType is the location type code of the failed fix. */
    void onLocateFail(int errorType);
}
