/*
 * Draws the hint itself, aligned to the right edge, in place of the EditText's own hint. initHint
 * takes the hint from the XML attributes and then clears the framework hint. onDraw paints the
 * stored hint at the right padding edge, in the current hint colour, whenever the text is empty.
 */
package cn.belvivo.taxidriver.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Description : 输入框为空时，Hint 靠右绘制
 */
public class RightCursorEditText extends EditText {

    private int hintColor;
    private CharSequence hint;
    private Paint hintPaint;

    public RightCursorEditText(Context context) {
        super(context);
        initHint();
    }

    public RightCursorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHint();
    }

    private void initHint() {
        // Only the hint present at construction is stored, so a hint set later through setHint is
        // drawn by the EditText itself.
        hint = getHint();
        setHint("");
        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        hintPaint.setTextSize(getTextSize());
        hintPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public RightCursorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(hint) && TextUtils.isEmpty(getText())) {//输入框为空时绘制Hint
            canvas.save();
            ColorStateList hintTextColors = getHintTextColors();
            if (hintTextColors != null) {
                int color = hintTextColors.getColorForState(getDrawableState(), 0);
                if (color != hintColor) {
                    hintColor = color;
                    hintPaint.setColor(hintColor);
                }
            }
            Paint.FontMetricsInt fontMetricsInt = hintPaint.getFontMetricsInt();
            // Centres the text vertically: for height 100, top -30 and bottom 8, (100 - 8 - 30)/2
            // + 30 gives a baseline of 61.
            int baseline = (getHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            // Adding scrollX cancels the canvas scroll offset, so the hint stays at the visible
            // right edge while RIGHT alignment ends it there.
            canvas.drawText(hint, 0, hint.length(), getWidth() - getPaddingRight() + getScrollX(), baseline, hintPaint);
            canvas.restore();
        }
    }
}
