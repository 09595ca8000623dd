package com.belvivo.rxretrofit.lifecycle;

import rx.subjects.BehaviorSubject;

/**
 * The owner-side handle of a RequestManagerHolder: clear() ends every request bound to it, the same
 * way LifeCycleObservable.finish() does.
 */
public class RequestManager extends LifeCycleObservable {

    private RequestManager() {
        super(BehaviorSubject.create());
    }

    public static RequestManager create() {
        return new RequestManager();
    }

    public void clear() {
        finish();
    }
}
