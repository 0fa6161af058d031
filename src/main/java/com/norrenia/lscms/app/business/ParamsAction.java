/*
 * Adapts an RxJava Action1 so each emitted value arrives together with parameters fixed at
 * construction.
 */
package com.norrenia.lscms.app.business;

import rx.functions.Action1;

public abstract class ParamsAction<P,T> implements Action1<T> {
    private P[] params;

    public ParamsAction(P... p){
        this.params = p;
    }

    @Override
    public void call(T t) {
        call(params, t);
    }

    public abstract void call(P[] paras, T t);
}
