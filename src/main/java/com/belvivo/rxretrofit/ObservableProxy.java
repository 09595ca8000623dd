package com.belvivo.rxretrofit;

import com.belvivo.rxretrofit.lifecycle.ILifeCycle;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * A request, run on an io thread with results on the main thread, that is either bound to an
 * owner's lifecycle or used as it is.
 */
public class ObservableProxy<T> {

    private final Observable<T> mObservable;

    private ObservableProxy(Observable<T> observable) {
        mObservable = RxRetrofitHelper.wrap(observable);
    }

    public static <T> ObservableProxy<T> createProxy(Observable<T> observable) {
        return new ObservableProxy<>(observable);
    }

    /**
     * When the owner finishes, the request is unsubscribed and the subscriber only gets
     * onCompleted.
     */
    public Observable<T> bind(ILifeCycle lifeCycle) {
        return mObservable.takeUntil(lifeCycle.getLifeCycleObservable());
    }

    public Observable<T> origin() {
        return mObservable;
    }

    public Subscription subscribe(Subscriber<? super T> subscriber) {
        return mObservable.subscribe(subscriber);
    }
}
