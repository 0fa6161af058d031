/*
 * Opens the trade records: the app's mobile web base URL plus /user/trade-records and the base
 * class's URL parameters.
 */
package com.norrenia.lscms.app.fragment;

import com.norrenia.lzcms.liveroom.business.AppManager;

public class WebTradeRecordFragment extends CanGoBackWebFragment {
    @Override
    protected String getWebUrl() {
        String urlScheme = AppManager.getInstance().getIApp().getMobileWebUrl();
        return urlScheme + "/user/trade-records" + getWebUrlParams();
    }
}
