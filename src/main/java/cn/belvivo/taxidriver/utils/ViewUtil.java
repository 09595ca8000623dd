package cn.belvivo.taxidriver.utils;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtil {

    public static void visible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void gone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public static void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes the view visible and fades it in; a fade-out still running is cancelled.
     */
    public static void showAnimated(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f);
    }

    /**
     * Fades the view out, then sets it GONE; a later showAnimated cancels the fade and the GONE.
     */
    public static void hideAnimated(final View view) {
        view.animate().alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    public static void enable(View... views) {
        for (View view : views) {
            view.setEnabled(true);
        }
    }

    public static void disable(View... views) {
        for (View view : views) {
            view.setEnabled(false);
        }
    }

    /**
     * The trimmed text of the field.
     */
    public static String value(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * The trimmed text of the view, or defaultValue when that is empty.
     */
    public static String value(TextView textView, String defaultValue) {
        String value = textView.getText().toString().trim();
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static void setText(TextView textView, String text) {
        textView.setText(text);
    }

    /**
     * Shows the number itself; TextView.setText(int) would take it for a resource id.
     */
    public static void setText(TextView textView, int number) {
        textView.setText(String.valueOf(number));
    }

    public static void setText(TextView textView, long number) {
        textView.setText(String.valueOf(number));
    }

    public static void setText(TextView textView, float number) {
        textView.setText(String.valueOf(number));
    }

    public static void setText(TextView textView, double number) {
        textView.setText(String.valueOf(number));
    }

    /**
     * Sets the string resource resId; a null view or a resId of 0 leaves things as they are.
     */
    public static void setTextRes(TextView textView, int resId) {
        if (textView != null && resId != 0) {
            textView.setText(resId);
        }
    }

    /**
     * Sets the text of the TextView with the given id inside root.
     */
    public static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void setTextAndShow(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * The typeface of the amount and count figures.
     */
    public static void setTypeface(TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
