package com.norrenia.core.common.Util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells after each edit whether the text field holds any text.
 */
public class EditChangedLister implements TextWatcher {
    private final EditeTextStatuimpl statusListener;

    public EditChangedLister(EditeTextStatuimpl statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        statusListener.onTextStatusCHanged(s.length() > 0);
    }

    public interface EditeTextStatuimpl {
        void onTextStatusCHanged(boolean isHas);
    }
}
