/*
 * Adapts an Rx Action1 to a two-argument callback, passing each emitted item along with a control
 * object fixed at construction.
 */
package com.norrenia.youzhanshop;

import rx.functions.Action1;

public abstract class BaseAction<T, C> implements Action1<T> {

    private  C  control;

    public BaseAction(C control) {
        this.control = control;
    }

    @Override
    public void call(T t) {
        call(control, t);
    }

    public abstract void call(C control, T data);
}
