package com.belvivo.rxretrofit.lifecycle;

/**
 * An owner (screen, presenter, manager) whose bound requests end when its LifeCycleObservable
 * finishes.
 */
public interface ILifeCycle {
    LifeCycleObservable getLifeCycleObservable();
}
