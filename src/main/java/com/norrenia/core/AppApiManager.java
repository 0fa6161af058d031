package com.norrenia.core;

/**
 * Holds the app's server addresses for the modules that are not tied to one app; CoreApp
 * registers itself when it starts.
 */
public class AppApiManager {
    private static final AppApiManager INSTANCE = new AppApiManager();
    private IAppApi appApi;

    public static AppApiManager getInstance() {
        return INSTANCE;
    }

    public IAppApi getAppApi() {
        return appApi;
    }

    public void setAppApi(IAppApi appApi) {
        this.appApi = appApi;
    }

    public interface IAppApi {
        String getBaseServerUrl();

        String getCouponServerUrl();
    }
}
