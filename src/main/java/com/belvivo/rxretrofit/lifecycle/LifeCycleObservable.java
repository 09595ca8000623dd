package com.belvivo.rxretrofit.lifecycle;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;

/**
 * Emits once when finish() is called, and at once to anyone subscribing after that, so a request
 * bound to an already finished owner ends right away. ObservableProxy.bind takes until it.
 */
public class LifeCycleObservable extends Observable<Object> {

    private static final Object FINISHED = new Object();

    private final BehaviorSubject<Object> mSubject;

    protected LifeCycleObservable(final BehaviorSubject<Object> subject) {
        super(new OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subject.unsafeSubscribe(subscriber);
            }
        });
        mSubject = subject;
    }

    public static LifeCycleObservable create() {
        return new LifeCycleObservable(BehaviorSubject.create());
    }

    public void finish() {
        mSubject.onNext(FINISHED);
    }
}
