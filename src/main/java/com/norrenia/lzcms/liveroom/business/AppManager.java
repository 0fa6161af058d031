/*
 * Process-wide registry with one eagerly created instance, holding the app's IApp and IAppAD
 * objects that other classes read through getInstance.
 */
package com.norrenia.lzcms.liveroom.business;

public class AppManager {
    /**
     * Built when the class loads, so getInstance never returns null, though both held references
     * stay null until their setters run.
     */
    private static AppManager instance = new AppManager();
    private IApp mApp;
    private IAppAD mAppAD;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void setIApp(IApp app) {
        mApp = app;
    }

    public IApp getIApp(){
        return mApp;
    }

    public IAppAD getAppAD() {
        return mAppAD;
    }

    public void setAppAD(IAppAD appAD) {
        this.mAppAD = appAD;
    }
}
