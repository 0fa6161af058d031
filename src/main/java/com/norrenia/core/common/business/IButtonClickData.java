package com.norrenia.core.common.business;

import android.view.View;

/**
 * What a button click in a list row hands on: the row's item and the clicked view.
 */
public interface IButtonClickData<T> {
    /**
     * The item of the row whose button was clicked, typed T.
     */
    T getObject();

    View getTag();
}
