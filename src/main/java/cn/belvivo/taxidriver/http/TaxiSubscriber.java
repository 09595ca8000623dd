/*
 * Subscriber base class without a dialog, built on CCSubscriber. Business errors go to
 * BizErrorHandler before the default handling, and network failures get a fixed message, as in
 * TaxiDialogSubscriber.
 */
package cn.belvivo.taxidriver.http;

import android.support.annotation.CallSuper;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.exception.ExceptionHandler;
import com.belvivo.rxretrofit.subscriber.CCSubscriber;

/**
 * 强制需要在HTTP层加入的通用逻辑
 *
 * @param <T>
 */
public abstract class TaxiSubscriber<T> extends CCSubscriber<T> {

    public TaxiSubscriber() {
        super();
    }

    public TaxiSubscriber(boolean showErrToast) {
        super(showErrToast);
    }


    @Override
    @CallSuper
    protected boolean onBizError(BaseEntity entity) {
        if (BizErrorHandler.handle(entity)) {
            return true;
        }
        return super.onBizError(entity);
    }


    @Override
    protected void onFailed(int errorCode, String message) {
        // Replaces the message only when ifNetError matches; errorCode itself is unchanged.
        super.onFailed(errorCode, ifNetError(errorCode) ? "当前网络较差，请检查网络设置后重试" : message);
    }

    // 网络层错误码
    private boolean ifNetError(int errorCode) {
        switch (errorCode) {
            case ExceptionHandler.NETWORK_ERROR:
            case ExceptionHandler.TIMEOUT:
            case ExceptionHandler.NO_NETWORK:
                return true;
        }
        return false;
    }
}
