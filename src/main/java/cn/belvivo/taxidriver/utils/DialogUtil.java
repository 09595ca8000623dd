/*
 * Every message dialog is built in code by create, which stacks an optional title, the content
 * text and a horizontal button row on a white background. The public show and showSingle methods
 * then fill that row through addButton and wire each button's click. The short overloads fix the
 * title to null and cancelable to true, and in show the Back key and an outside touch always
 * follow the same cancelable flag. createLoadingDialog stands apart: it returns its dialog
 * unshown, while the others show theirs at once.
 */
package cn.belvivo.taxidriver.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Message dialogs with one or two buttons. A button press closes the dialog and then calls the
 * listener; a null or empty title or left label leaves that view out.
 */
public class DialogUtil {

    /**
     * Two buttons, cancelable with Back.
     */
    public static void show(Activity activity, String content, String left, String right, ClickListener listener) {
        // No title; the left label goes on the left and the right label on the right, and each
        // button takes half the row.
        show(activity, null, content, left, right, true, listener);
    }

    /**
     * One button, which calls onRightClicked.
     */
    public static void show(Activity activity, String content, String btn, ClickListener listener) {
        // Passes a null left label, so only the right-hand button is built and it fills the whole
        // row.
        show(activity, null, content, null, btn, true, listener);
    }

    public static void show(Activity activity, String title, String content, String left, String right,
                              boolean cancelable, final ClickListener listener) {
        LinearLayout buttons = new LinearLayout(activity);
        // The same flag is passed twice, so an outside touch closes the dialog exactly when Back
        // does.
        final Dialog dialog = create(activity, title, content, cancelable, cancelable, buttons);
        if (!TextUtils.isEmpty(left)) {
            addButton(buttons, left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the listener runs, so the listener always runs
                    // with this dialog already gone.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onLeftClicked();
                    }
                }
            });
        }
        // The right button is added whatever its label, so every dialog from show has at least one
        // button; it is added after the left one and so sits to its right.
        addButton(buttons, right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onRightClicked();
                }
            }
        });
        dialog.show();
    }

    public static void showSingle(Activity activity, String content, String btn, SingleClickListener listener) {
        // Title-less, closable by Back or an outside touch, and closed by its own button.
        showSingle(activity, null, content, btn, true, true, listener, true);
    }

    /**
     * With dismissOnClick false the dialog stays open after its button is pressed.
     */
    public static void showSingle(Activity activity, String title, String content, String btn,
                                    boolean cancelable, boolean canceledOnTouchOutside,
                                    final SingleClickListener listener, final boolean dismissOnClick) {
        LinearLayout buttons = new LinearLayout(activity);
        final Dialog dialog = create(activity, title, content, cancelable, canceledOnTouchOutside, buttons);
        addButton(buttons, btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When false, the button only calls the listener, and the dialog remains until
                // Back or an allowed outside touch closes it.
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClicked();
                }
            }
        });
        dialog.show();
    }

    /**
     * A spinner in a dialog without title or background; the caller shows it.
     */
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        // The title feature has to be requested before setContentView, otherwise Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the spinner visible over the activity.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(new ProgressBar(activity));
        return dialog;
    }

    private static Dialog create(Activity activity, String title, String content,
                                 boolean cancelable, boolean canceledOnTouchOutside, LinearLayout buttons) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        // With a density of 2, dp2px(20) gives 40 px: 40 px on the top and sides and 20 px at the
        // bottom, and 20 px under the title and above the buttons.
        int padding = ViewUtil.dp2px(20);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(activity);
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setPadding(0, 0, 0, padding / 2);
            root.addView(tvTitle);
        }
        TextView tvContent = new TextView(activity);
        tvContent.setText(content);
        tvContent.setTextSize(16);
        tvContent.setTextColor(Color.DKGRAY);
        tvContent.setGravity(Gravity.CENTER);
        root.addView(tvContent);

        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding / 2, 0, 0);
        root.addView(buttons);

        dialog.setContentView(root);
        return dialog;
    }

    private static TextView addButton(LinearLayout buttons, String text) {
        TextView button = new TextView(buttons.getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#FF00BF30"));
        button.setGravity(Gravity.CENTER);
        int padding = ViewUtil.dp2px(10);
        button.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 splits the row evenly: one button takes the full width, and two
        // take half each.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Both buttons do nothing unless overridden.
     */
    public static abstract class ClickListener {
        /**
         * Called after the left button has closed the dialog.
         */
        public void onLeftClicked() {
        }

        /**
         * Called after the right button, or the only button, has closed the dialog.
         */
        public void onRightClicked() {
        }
    }

    /**
     * Listener for the one button of showSingle; unlike ClickListener it has no default, so
     * callers must implement it.
     */
    public interface SingleClickListener {
        void onClicked();
    }
}
