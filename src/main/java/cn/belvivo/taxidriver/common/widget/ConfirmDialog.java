/*
 * Builds a privacy-consent dialog in code, with no layout file. It shows a vertical white panel
 * holding the agreement text and a row of two equal-width buttons. The dialog cannot be dismissed
 * except through a button. Both buttons dismiss it first; then "不同意" finishes the calling
 * activity, and "同意" passes the tapped view to onAgree.
 */
package cn.belvivo.taxidriver.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.utils.ViewUtil;

/**
 * The privacy consent asked for on first use. It cannot be cancelled: "同意" closes it and calls
 * onAgree; "不同意" closes it and the screen that asked.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(final Activity activity, final View.OnClickListener onAgree) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both cancel paths off, neither the back key nor a tap outside can close the dialog
        // without an answer.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 20dp is converted to pixels once; the bottom gets half of it, because the button row
        // below adds its own top gap.
        int padding = ViewUtil.dp2px(20);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);

        TextView content = new TextView(activity);
        content.setText("感谢您使用本应用。请您仔细阅读《用户协议》和《隐私政策》，我们会按照其中的约定收集、使用您的信息，"
                + "用于为您提供接单、导航和结算服务。点击“同意”即表示您已阅读并同意上述条款。");
        content.setTextSize(15);
        content.setTextColor(activity.getResources().getColor(R.color.text_first));
        root.addView(content);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding / 2, 0, 0);
        root.addView(buttons);

        addButton(buttons, "不同意", activity.getResources().getColor(R.color.text_second)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so it is not left showing
                // on a closing window.
                dismiss();
                activity.finish();
            }
        });
        addButton(buttons, "同意", activity.getResources().getColor(R.color.color_brand)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onAgree.onClick(v);
            }
        });

        setContentView(root);
    }

    private static TextView addButton(LinearLayout buttons, String text, int color) {
        TextView button = new TextView(buttons.getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        int padding = ViewUtil.dp2px(10);
        button.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 makes each button take an equal share of the row; the button added
        // first sits on the left.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
