/*
 * Gives the report-success web page URL as the mobile web base URL, then "/user/report/", then the
 * "type" argument id (0 when there are no arguments), then the shared web URL parameters.
 */
package com.norrenia.lscms.app.fragment;

import com.norrenia.lzcms.liveroom.business.AppManager;

public class ReportSuccessFragment extends CanGoBackWebFragment {

    @Override
    protected String getWebUrl() {
        String urlScheme = AppManager.getInstance().getIApp().getMobileWebUrl();
        long id = 0;
        if (getArguments() != null) {
            id = getArguments().getLong("type");
        }
        return urlScheme + "/user/report/" + id + getWebUrlParams();
    }

}
