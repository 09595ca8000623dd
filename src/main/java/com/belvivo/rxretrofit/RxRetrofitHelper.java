package com.belvivo.rxretrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxRetrofitHelper {

    /**
     * The request runs on an io thread and its results arrive on the main thread, where the
     * subscribers touch views.
     */
    public static <T> Observable<T> wrap(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
