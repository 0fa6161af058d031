package com.norrenia.reportback.config;

import com.norrenia.core.AppApiManager;

/**
 * Where the contributions go: the CMS server of the app that the module runs in.
 */
public class ReportConfig {
    private static final ReportConfig INSTANCE = new ReportConfig();

    public static ReportConfig getInstance() {
        return INSTANCE;
    }

    public String getCmsUrl() {
        // Read on every call, so it follows whatever server the app API gives at that moment.
        return AppApiManager.getInstance().getAppApi().getBaseServerUrl();
    }
}
