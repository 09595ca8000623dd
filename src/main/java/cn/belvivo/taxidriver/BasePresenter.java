/*
 * A presenter base that is also an ILifeCycle. getLifeCycleObservable creates the observable on
 * first call; finished() ends it and clears the field, so a later request gets a new one.
 */
package cn.belvivo.taxidriver;

import com.belvivo.rxretrofit.lifecycle.ILifeCycle;
import com.belvivo.rxretrofit.lifecycle.LifeCycleObservable;

/**
 * Presenter base: requests bound with ObservableProxy.bind(this) end at finished().
 */
public abstract class BasePresenter implements ILifeCycle {
    private LifeCycleObservable mLifeCycleObservable;

    protected abstract void start();

    protected void finished() {
        if (mLifeCycleObservable != null) {
            mLifeCycleObservable.finish();
            mLifeCycleObservable = null;
        }
    }

    @Override
    public LifeCycleObservable getLifeCycleObservable() {
        if (mLifeCycleObservable == null) {
            mLifeCycleObservable = LifeCycleObservable.create();
        }
        return mLifeCycleObservable;
    }
}
