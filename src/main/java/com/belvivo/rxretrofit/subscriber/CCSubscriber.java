package com.belvivo.rxretrofit.subscriber;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.config.HttpGlobal;
import com.belvivo.rxretrofit.exception.CCHttpException;
import com.belvivo.rxretrofit.exception.ExceptionHandler;
import com.belvivo.rxretrofit.provider.ToastProvider;

import rx.Subscriber;

/**
 * Unwraps the reply envelope: code 0 goes to onCCSuccess with its data; any other code goes to
 * onBizError and, unless that handled it, to onFailed. A transport failure goes to onFailed with
 * the code ExceptionHandler maps. onFinish runs last in every case.
 */
public abstract class CCSubscriber<T> extends Subscriber<BaseEntity<T>> {

    private boolean mShowErrToast;

    public CCSubscriber() {
        this(false);
    }

    public CCSubscriber(boolean showErrToast) {
        mShowErrToast = showErrToast;
    }

    @Override
    public void onNext(BaseEntity<T> entity) {
        if (entity == null) {
            // An empty body gives no envelope at all.
            onFailed(ExceptionHandler.PARSE_ERROR, "数据解析错误");
        } else if (entity.code == 0) {
            onCCSuccess(entity.data);
        } else if (!onBizError(entity)) {
            onFailed(entity.code, entity.message);
        }
    }

    @Override
    public void onError(Throwable e) {
        CCHttpException exception = ExceptionHandler.handleHttpException(e);
        onFailed(exception.mCode, exception.mMessage);
        onFinish();
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    protected abstract void onCCSuccess(T data);

    /**
     * @return true when the business error is fully handled, so onFailed is not called
     */
    protected boolean onBizError(BaseEntity entity) {
        return false;
    }

    protected void onFailed(int code, String message) {
        ToastProvider toastProvider = HttpGlobal.getToastProvider();
        if (mShowErrToast && toastProvider != null) {
            toastProvider.showToast(message);
        }
    }

    protected void onFinish() {
    }
}
