package com.norrenia.lscms.app.business;

/**
 * Told when the user taps the retry button of a screen whose load failed.
 */
public abstract class DefaultLoadFailedListen {
    public abstract void onButtonFreshClick();
}
