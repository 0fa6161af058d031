/*
 * Callback told whether a fragment has become visible or hidden.
 */
package com.norrenia.wenshancms.frag;

/**
 * 函数功能：Fragment显示状态变化监听
 *
 */

public interface IOnFragmentVisibleHintChangeListener {
    void onFragmentVisibleHint(boolean visible);
}
