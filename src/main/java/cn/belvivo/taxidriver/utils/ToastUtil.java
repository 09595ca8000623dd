/*
 * Shows centred custom toasts in two styles, one text-only and one with a status icon. init builds
 * one Toast of each and keeps their views in static fields, so later calls reuse them and only
 * replace the text and icon before showing. init must run first, or showMessage and showCustom
 * throw. error, succ and info map a type to the icon ids stored at init.
 */
package cn.belvivo.taxidriver.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvivo.taxidriver.R;

/**
 * 返回结果提示框
 */
public class ToastUtil {
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_INFO = 3;

    /**
     * Views inside the two shared toasts; every call rewrites them, so the toast shows whatever
     * message was set last.
     */
    private static TextView sTvIconMessage;
    private static TextView sTvMessage;
    private static ImageView sIvIcon;
    private static Toast sNormalToast;
    private static Toast sIconToast;

    /**
     * Drawable ids passed to init, one per type.
     */
    private static int mIconError;
    private static int mIconSuccess;
    private static int mIconInfo;

    public static void init(Context context, int success, int error, int info) {
        initIconToast(context, success, error, info);
        initMessageToast(context);
    }

    /**
     * Public so the text-only toast can be set up alone; the icon toast then stays unset and
     * showCustom throws.
     */
    public static void initMessageToast(Context context) {
        sNormalToast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.common_toast_message, null);
        sTvMessage = view.findViewById(R.id.toastview_loading_tv);

        sNormalToast.setView(view);
        sNormalToast.setGravity(Gravity.CENTER, 0, 0);
    }

    private static void initIconToast(Context context, int success, int error, int info) {
        sIconToast = new Toast(context);
        mIconError = error;
        mIconSuccess = success;
        mIconInfo = info;

        View view = LayoutInflater.from(context).inflate(R.layout.common_popupview, null);
        sIvIcon = view.findViewById(R.id.popupview_loading_iv);
        sTvIconMessage = view.findViewById(R.id.popupview_loading_tv);

        sIconToast.setGravity(Gravity.CENTER, 0, 0);
        sIconToast.setView(view);
    }

    public static void error(String message) {
        show(ToastUtil.TYPE_ERROR, message);
    }

    public static void succ(String message) {
        show(ToastUtil.TYPE_SUCCESS, message);
    }

    public static void info(String message) {
        show(ToastUtil.TYPE_INFO, message);
    }

    public static void showMessage(String message) {
        if (sNormalToast == null) {
            throw new RuntimeException("you should init ToastUtil before invoking function showMessage()");
        }

        sTvMessage.setText(message);
        sNormalToast.show();
    }

    /**
     * An unknown type leaves resID at 0, and the toast is shown with resource id 0 as its icon.
     */
    public static void show(int type, String message) {
        int resID = 0;
        switch (type) {
            case TYPE_ERROR:
                resID = mIconError;
                break;
            case TYPE_SUCCESS:
                resID = mIconSuccess;
                break;
            case TYPE_INFO:
                resID = mIconInfo;
                break;
        }
        showCustom(message, resID);
    }

    /**
     * resID must be a drawable id; the shared toast is shown again on each call with the new
     * content.
     */
    public static void showCustom(String message, int resID) {
        if (sIconToast == null) {
            throw new RuntimeException("you should init ToastUtil before invoking function showCustom()");
        }

        sTvIconMessage.setText(message);

        // set icon
        sIvIcon.setImageResource(resID);

        sIconToast.show();
    }
}
