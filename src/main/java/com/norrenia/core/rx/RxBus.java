package com.norrenia.core.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus: posted objects reach every subscriber of their type, on the poster's
 * thread (subscribers choose their own thread with observeOn).
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * Serialized, so posts from several threads reach subscribers one at a time. A PublishSubject
     * gives a subscriber only events posted after it subscribed.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * ofType matches by instanceof, so subclasses of eventType come through too.
     */
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
