/*
 * Draws a TextView's text and its left or right compound drawable as one horizontally centered
 * group by translating the canvas before the normal draw. onDraw prefers the left drawable and
 * falls back to the right one. The left case only shifts the canvas. The right case also turns the
 * leftover width into right padding, so the right drawable is placed next to the text rather than
 * at the far edge.
 */
package cn.belvivo.taxidriver.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字和左侧或右侧图片整体水平居中的TextView
 */

public class CenterDrawableTextView extends TextView {

    public CenterDrawableTextView(Context context) {
        super(context);
    }

    public CenterDrawableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterDrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only indexes 0 and 2, the left and right drawables, are checked, so top and bottom drawables
     * change nothing. A left drawable wins when both are set. The translation happens before
     * super.onDraw so text and drawable move together.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        if (compoundDrawables != null) {
            if (compoundDrawables[0] != null) {
                //左侧有图的话
                centerWithLeftDrawable(canvas, compoundDrawables[0]);
            } else if (compoundDrawables[2] != null) {
                //右侧有图
                centerWithRightDrawable(canvas, compoundDrawables[2]);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Example: width 300, text 100, drawable 20, padding 10 gives allWidth 130. Right padding
     * becomes 170 and the canvas shifts 85 (both less any left padding, which is kept with the top
     * and bottom ones; the padding is set only when it changes, so no relayout follows each draw).
     */
    private void centerWithRightDrawable(Canvas canvas, Drawable compoundDrawable) {
        // The text is measured as a single line and truncated to int. A wrapped or multi-line text
        // therefore gives a width wider than any drawn line.
        int textWidth = (int) getPaint().measureText(getText().toString());
        int drawablePadding = getCompoundDrawablePadding();
        int drawableWidth = compoundDrawable.getIntrinsicWidth();
        int allWidth = textWidth + drawableWidth + drawablePadding;
        //把右边余出来的宽度设置为padding
        int remainWidth = getWidth() - getPaddingLeft() - allWidth;
        if (remainWidth != getPaddingRight()) {
            setPadding(getPaddingLeft(), getPaddingTop(), remainWidth, getPaddingBottom());
        }
        canvas.translate((getWidth() - allWidth) / 2 - getPaddingLeft(), 0);
    }

    /**
     * Example: width 300, text 100, drawable 20, padding 10 gives allWidth 130 and a shift of 85.
     * The view's own paddings are not subtracted, and float math keeps the fractional half-pixel.
     */
    private void centerWithLeftDrawable(Canvas canvas, Drawable compoundDrawable) {
        float textWidth = getPaint().measureText(getText().toString());
        int drawablePadding = getCompoundDrawablePadding();
        int drawableWidth = compoundDrawable.getIntrinsicWidth();
        float allWidth = textWidth + drawableWidth + drawablePadding;
        canvas.translate((getWidth() - allWidth) / 2, 0);
    }
}
