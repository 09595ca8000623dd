/*
 * Supplies a retryWhen handler for RxJava 1 observables. Each error from the source is counted.
 * While the count stays within maxRetryNum, a timer of retryTime milliseconds is returned so the
 * source is resubscribed when it fires. After that the error itself is returned, which ends the
 * stream.
 */
package belvivo.sdk.speaks.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class RetryWhenUtil implements Func1<Observable<? extends Throwable>, Observable<?>> {


    private int maxRetryNum = 3;
    private long retryTime = 5000;
    /**
     * Counts every error this instance has seen and is never reset, so one instance shared by
     * several streams shares one retry budget.
     */
    private int retryCount;

    //最大的重试次数和重试间隔设置
    public RetryWhenUtil(int maxRetryNum, long retryTime) {
        this.maxRetryNum = maxRetryNum;
        this.retryTime = retryTime;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                //符合重试的规则
                if (++retryCount <= maxRetryNum) {
                    return Observable.timer(retryTime, TimeUnit.MILLISECONDS);
                }
                //到达最大的重试次数，就不进行重试了
                return Observable.error(throwable);
            }
        });
    }
}
