/*
 * Shows the app's business dialogs. showRobSuccDialog and showGlobalDialog inflate a layout, fill
 * it, and add it straight to the window manager as a system alert window, so it floats above the
 * screen instead of sitting inside one activity. A tap on either button removes that view before
 * any follow-up action. showCustomerDialog instead wraps a caller-supplied view in an ordinary
 * Dialog owned by the top activity. Every method gets its context from BaseActivity.peek(), so an
 * activity must be on that stack when it runs.
 */
package cn.belvivo.taxidriver.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;

public class BizDialogUtil {

    public static void showRobSuccDialog(final OrderDetailDTO dto) {
        final WindowManager wm = (WindowManager) BaseActivity.peek().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // A system alert window draws over other windows, and the platform allows it only when the
        // app holds the overlay permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.TRANSPARENT;

        // Inflated with no parent, so the layout's root size attributes are dropped and the new
        // LayoutParams, which default to match_parent both ways, set the size.
        final View rootView = LayoutInflater.from(BaseActivity.peek().getApplication()).inflate(R.layout.dialog_rob_succ, null);

        // data[0] is a relative day word or a month-day date. data[1] is the time of day, or empty
        // when the ride is more than two days away.
        String[] data = DateUtil.getDateFriendly(dto.useTime);

        ViewUtil.setText(rootView, R.id.dialog_tv_date_day, data[0]);
        ViewUtil.setText(rootView, R.id.dialog_tv_date_time, data[1]);
        ViewUtil.setText(rootView, R.id.dialog_tv_area, dto.startDistrict);
        ViewUtil.setText(rootView, R.id.dialog_tv_detail_from, dto.startPoi);
        ViewUtil.setText(rootView, R.id.dialog_tv_detail_to, dto.endPoi);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing first means either button closes the overlay; only the right button
                // then dials the customer's mobile number.
                wm.removeView(rootView);

                switch (view.getId()) {
                    case R.id.dialog_tv_right:
                        DeviceUtil.call(BaseActivity.peek(), dto.customerMobile);
                        break;
                }
            }
        };
        rootView.findViewById(R.id.dialog_tv_left).setOnClickListener(listener);
        rootView.findViewById(R.id.dialog_tv_right).setOnClickListener(listener);

        // Nothing else keeps rootView, so the click listener is the only place that removes this
        // overlay.
        wm.addView(rootView, params);
    }

    public static void showGlobalDialog(String title, String leftButton, String rightButton, final GlobalDialogClickListener globalDialogClickListener) {

        final WindowManager wm = (WindowManager) BaseActivity.peek().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.TRANSPARENT;
        final View rootView = LayoutInflater.from(BaseActivity.peek().getApplication()).inflate(R.layout.dialog_global, null);

        TextView dialog_global_tv_content = rootView.findViewById(R.id.dialog_global_tv_content);
        TextView dialog_global_tv_cancel = rootView.findViewById(R.id.dialog_global_tv_cancel);
        TextView dialog_global_tv_confirm = rootView.findViewById(R.id.dialog_global_tv_confirm);


        // 判断各个按钮状态
        ViewUtil.setText(dialog_global_tv_content, title);

        // A null or empty label hides that button, so it can never fire its callback.
        if (TextUtils.isEmpty(leftButton)) {
            ViewUtil.gone(dialog_global_tv_cancel);
        } else {
            ViewUtil.setText(dialog_global_tv_cancel, leftButton);
        }

        if (TextUtils.isEmpty(rightButton)) {
            ViewUtil.gone(dialog_global_tv_confirm);
        } else {
            ViewUtil.setText(dialog_global_tv_confirm, rightButton);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wm.removeView(rootView);

                // A null listener is allowed: the tap still closes the overlay and just reports
                // nothing.
                if (globalDialogClickListener != null) {
                    switch (view.getId()) {
                        case R.id.dialog_global_tv_cancel:
                            globalDialogClickListener.onLeftClicked();
                            break;
                        case R.id.dialog_global_tv_confirm:
                            globalDialogClickListener.onRightClicked();
                            break;
                    }
                }
            }
        };

        dialog_global_tv_cancel.setOnClickListener(listener);
        dialog_global_tv_confirm.setOnClickListener(listener);
        wm.addView(rootView, params);
    }

    /**
     * Both callbacks run after the overlay is gone: left for the cancel button, right for the
     * confirm button.
     */
    public interface GlobalDialogClickListener {
        void onLeftClicked();

        void onRightClicked();
    }


    /**
     * Returns null without showing anything when view is null; otherwise returns the Dialog
     * already shown, so the caller can dismiss it.
     */
    public static Dialog showCustomerDialog(View view) {

        Dialog dialog = null;

        if (view == null) {
            return dialog;
        }

        // The view gets 80% of the screen width and 62% of its height, truncated to ints; a
        // 1080x1920 screen gives 864x1190.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                (int) (DeviceUtil.getDeviceWidth() * 0.8),
                (int) (DeviceUtil.getDeviceHeight() * 0.62) );
        view.setLayoutParams(params);

        dialog = new Dialog(BaseActivity.peek());
        Window window = dialog.getWindow();
        // Must come before addContentView, since window features can't be requested once content
        // is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置透明 background  color
        dialog.addContentView(view, params);
        // Tapping outside the view cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        return dialog;
    }
}
