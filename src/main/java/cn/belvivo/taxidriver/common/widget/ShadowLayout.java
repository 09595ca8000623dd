package cn.belvivo.taxidriver.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The card that holds the login form. The login screen moves the whole form by animating this
 * view's y when the soft keyboard opens and closes.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
