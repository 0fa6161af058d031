package com.norrenia.core.common.business;

/**
 * Hears the clicks on the buttons of a list row; buttonTag tells which button.
 */
public interface IButtonClickListenr<T> {
    /**
     * Called once per click; data holds that row's item and view.
     */
    void onLbtClick(int buttonTag, IButtonClickData<T> data);
}
