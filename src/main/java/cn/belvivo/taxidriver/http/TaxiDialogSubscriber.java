/*
 * Dialog-bound version of TaxiSubscriber: it passes an Activity or Dialog to DialogSubscriber.
 * Business errors go to BizErrorHandler before the default handling, and network-level failures
 * get one fixed retry message.
 */
package cn.belvivo.taxidriver.http;

import android.app.Activity;
import android.app.Dialog;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.exception.ExceptionHandler;
import com.belvivo.rxretrofit.subscriber.DialogSubscriber;

/**
 * 强制需要在HTTP层加入的通用逻辑
 *
 * @param <T>
 */
public abstract class TaxiDialogSubscriber<T> extends DialogSubscriber<T> {

    public TaxiDialogSubscriber(Activity activity) {
        super(activity);
    }

    public TaxiDialogSubscriber(Dialog dialog) {
        super(dialog);
    }

    public TaxiDialogSubscriber(Activity activity, boolean showErrToast) {
        super(activity, showErrToast);
    }

    public TaxiDialogSubscriber(Dialog dialog, boolean showErrToast) {
        super(dialog, showErrToast);
    }

    @Override
    protected boolean onBizError(BaseEntity entity) {
        // When BizErrorHandler reports that it handled the entity, DialogSubscriber's default
        // business-error handling is skipped.
        if (BizErrorHandler.handle(entity)) {
            return true;
        }
        return super.onBizError(entity);
    }

    @Override
    protected void onFailed(int errorCode, String message) {
        // The error code is passed on unchanged; only the message is replaced, and only for
        // network errors.
        super.onFailed(errorCode, ifNetError(errorCode) ? "当前网络较差，请检查网络设置后重试" : message);
    }

    // 网络层错误码
    private boolean ifNetError(int errorCode) {
        // Only these three codes count as network errors; any other code keeps its original
        // message.
        switch (errorCode) {
            case ExceptionHandler.NETWORK_ERROR:
            case ExceptionHandler.TIMEOUT:
            case ExceptionHandler.NO_NETWORK:
                return true;
        }
        return false;
    }
}
