/*
 * A loading placeholder that draws its own content over a background colour. While loading, it
 * shows three dots whose highlight moves from dot to dot; otherwise it can show a "tap to reload"
 * line of text. startLoading hides the child views, sets state to 1 and starts tickRunnable. The
 * runnable reposts itself every dotDelay milliseconds until state leaves 1, and each repost
 * redraws the next frame. stopLoading shows the children again. A tap restarts loading and then
 * calls the RetryListener. Dot positions are recomputed in onMeasure, and onDraw reads them.
 */
package cn.belvivo.taxidriver.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import belvivo.cn.lib_base.utils.SizeUtil;

import com.belvivo.rxretrofit.util.LogUtil;

import cn.belvivo.taxidriver.R;

public class PointsLoadingView extends RelativeLayout {

    /**
     * Milliseconds between animation frames; the speed attribute can override it.
     */
    private int dotDelay = 200;
    private float dotCenterY;
    private float dot1X;
    private float dot2X;
    private float dot3X;
    private float dotCenterX;
    private float dot1Y;
    private float dot2Y;
    private float dot3Y;
    private int dotRadius;
    private int dotSpacing;
    private String text;
    private int textSize;
    private int textColor = defaultTextColor;
    private int bgColor = transparentColor;
    private Paint textPaint;
    private Paint pressedPaint;
    private Paint disabledPaint;
    private Paint backgroundPaint;

    /**
     * 0 draws only the background, 1 draws the animated dots, 2 draws the retry text; onDraw
     * ignores any other value.
     */
    private int state = 0;
    private boolean vertical = false;
    private RetryListener retryListener;

    public static final int defaultTextColor = Color.parseColor("#ff9b9ba5");
    public static final int transparentColor = Color.parseColor("#00000000");

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public PointsLoadingView(Context context) {
        this(context, null);
    }

    public PointsLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointsLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray =
            context.getTheme().obtainStyledAttributes(attrs, R.styleable.PointsLoadingView, defStyleAttr, 0);

        // These are the pixel defaults used when the XML sets none of these attributes; any
        // attribute found below replaces them.
        textSize = SizeUtil.dpToPx(14.0F, context);
        dotRadius = SizeUtil.dpToPx(4.0F, context);
        dotSpacing = SizeUtil.dpToPx(6.0F, context);

        // attribute indices within the PointsLoadingView styleable
        int attrCount = typedArray.getIndexCount();
        // getIndexCount only covers attributes actually present, so a missing attribute keeps its
        // field default.
        for (int i = 0; i < attrCount; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.PointsLoadingView_android_textSize) {
                textSize = typedArray.getDimensionPixelSize(index, 14);
            } else if (index == R.styleable.PointsLoadingView_pointRadius) {
                dotRadius = typedArray.getDimensionPixelOffset(index, 4);
            } else if (index == R.styleable.PointsLoadingView_pointSpace) {
                dotSpacing = typedArray.getDimensionPixelOffset(index, 6);
            } else if (index == R.styleable.PointsLoadingView_speed) {
                dotDelay = typedArray.getInt(index, 200);
            } else if (index == R.styleable.PointsLoadingView_android_textColor) {
                textColor = typedArray.getInt(index, defaultTextColor);
            } else if (index == R.styleable.PointsLoadingView_errorMessage) {
                text = typedArray.getString(index);
            } else if (index == R.styleable.PointsLoadingView_isVertical) {
                vertical = typedArray.getBoolean(index, false);
            } else if (index == R.styleable.PointsLoadingView_bgColor) {
                bgColor = typedArray.getInt(index, transparentColor);
            }
        }
        typedArray.recycle();
        // Giving the ViewGroup a background also makes it call onDraw, which it skips when it has
        // nothing to draw.
        setBackgroundColor(Color.WHITE);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        pressedPaint = new Paint();
        pressedPaint.setStrokeWidth(1);
        pressedPaint.setColor(getResources().getColor(R.color.color_brand_pressed));
        pressedPaint.setAntiAlias(true);
        disabledPaint = new Paint();
        disabledPaint.setStrokeWidth(1);
        disabledPaint.setColor(getResources().getColor(R.color.color_brand_disable));
        disabledPaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(1);
        backgroundPaint.setColor(getResources().getColor(R.color.windowBackground));
        backgroundPaint.setAntiAlias(true);

        // With no errorMessage attribute, the string resource is used, so the text measured below
        // is never empty.
        if (TextUtils.isEmpty(text)) {
            text = getResources().getString(R.string.loading_failed_click_to_reload);
        }
        Rect textMeasurement = measureText(textPaint, text);
        // A minimum set in XML is kept; only a zero minimum is replaced.
        if (getMinimumHeight() == 0) {
            // The height fits either the text or one dot's diameter; with the 4dp default radius,
            // 4 << 1 gives 8dp.
            setMinimumHeight(Math.max(textMeasurement.height(), dotRadius << 1));
        }
        if (getMinimumWidth() == 0) {
            // With a 4dp radius and 6dp spacing, (4*6 + 6) << 1 = 60dp unless the text is wider.
            setMinimumWidth(Math.max(textMeasurement.width(), (dotRadius * 6 + dotSpacing) << 1));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading starts before the listener runs, so the dots are already animating while
                // the retry work is under way.
                startLoading();
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Positions depend on the measured size, so they are cached here once per measure pass
        // rather than worked out on every frame.
        dotCenterY = getDotCenterY();
        dot1X = getDot1X();
        dot2X = getDot2X();
        dot3X = getDot3X();
        dotCenterX = getDotCenterX();
        dot1Y = getDot1Y();
        dot2Y = getDot2Y();
        dot3Y = getDot3Y();
    }

    private void setChildrenVisibility(int visibility) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted over the white background; the transparent default leaves the white showing.
        canvas.drawColor(bgColor);
        switch (state) {
            case 1:
                drawDots(canvas);
                break;
            case 2:
                drawRetryText(canvas);
                break;
        }
    }

    /**
     * The colour is only read in onDraw, so it shows on the next redraw.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * 绘制"点击重新加载文字"
     */
    private void drawRetryText(Canvas canvas) {
        Rect textMeasurement = measureText(textPaint, text);
        canvas.drawText(text, getTextX(textMeasurement), getTextY(textMeasurement), textPaint);
    }

    private float getTextX(Rect textMeasurement) {
        return (getWidth() - textMeasurement.width()) / 2;
    }

    private float getTextY(Rect textMeasurement) {
        // This is used as the text baseline: half the height plus half the text height puts the
        // glyphs roughly in the vertical middle.
        return (getHeight() + textMeasurement.height()) / 2;
    }

    /**
     * 绘制点动画
     */
    private void drawDots(Canvas canvas) {
        // The bright pressed colour moves from dot 1 (frame 0) to dot 2 (frame 1) to dot 3 (frame
        // 2); the other two dots take the disabled and background colours.
        switch (frame) {
            case 0:
                if (vertical) {
                    canvas.drawCircle(dotCenterX, dot1Y, dotRadius, pressedPaint);
                    canvas.drawCircle(dotCenterX, dot2Y, dotRadius, disabledPaint);
                    canvas.drawCircle(dotCenterX, dot3Y, dotRadius, backgroundPaint);
                } else {
                    canvas.drawCircle(dot1X, dotCenterY, dotRadius, pressedPaint);
                    canvas.drawCircle(dot2X, dotCenterY, dotRadius, disabledPaint);
                    canvas.drawCircle(dot3X, dotCenterY, dotRadius, backgroundPaint);
                }

                break;
            case 1:
                if (vertical) {
                    canvas.drawCircle(dotCenterX, dot1Y, dotRadius, backgroundPaint);
                    canvas.drawCircle(dotCenterX, dot2Y, dotRadius, pressedPaint);
                    canvas.drawCircle(dotCenterX, dot3Y, dotRadius, disabledPaint);
                } else {
                    canvas.drawCircle(dot1X, dotCenterY, dotRadius, backgroundPaint);
                    canvas.drawCircle(dot2X, dotCenterY, dotRadius, pressedPaint);
                    canvas.drawCircle(dot3X, dotCenterY, dotRadius, disabledPaint);
                }

                break;
            case 2:
                if (vertical) {
                    canvas.drawCircle(dotCenterX, dot1Y, dotRadius, disabledPaint);
                    canvas.drawCircle(dotCenterX, dot2Y, dotRadius, backgroundPaint);
                    canvas.drawCircle(dotCenterX, dot3Y, dotRadius, pressedPaint);
                } else {
                    canvas.drawCircle(dot1X, dotCenterY, dotRadius, disabledPaint);
                    canvas.drawCircle(dot2X, dotCenterY, dotRadius, backgroundPaint);
                    canvas.drawCircle(dot3X, dotCenterY, dotRadius, pressedPaint);
                }

                break;
        }
    }

    private float getDot1X() {
        // Centres sit 2*radius + spacing apart, so neighbouring dots have a gap of exactly
        // spacing; with width 300, radius 4 and spacing 6, the dots land at 136, 150 and 164.
        return getMeasuredWidth() / 2 - dotSpacing - (dotRadius << 1);
    }

    private float getDot2X() {
        return getMeasuredWidth() / 2;
    }

    private float getDot3X() {
        return getMeasuredWidth() / 2 + dotSpacing + (dotRadius << 1);
    }

    private float getDotCenterY() {
        return getMeasuredHeight() / 2;
    }

    private float getDot1Y() {
        return getMeasuredHeight() / 2 - dotSpacing - (dotRadius << 1);
    }

    private float getDot2Y() {
        return getMeasuredHeight() / 2;
    }

    private float getDot3Y() {
        return getMeasuredHeight() / 2 + dotSpacing + (dotRadius << 1);
    }

    private float getDotCenterX() {
        return getMeasuredWidth() / 2;
    }

    public void startLoading() {
        LogUtil.d("PointLoadingView", "startLoading");
        // A second call while the dots are animating would start a second chain of ticks, so it
        // returns early.
        if (state == 1) {
            return;
        }
        // Clears any tick still pending, so only one chain of ticks runs.
        removeCallbacks(tickRunnable);
        // The view ignores taps while loading; stopLoading also leaves it unclickable.
        setClickable(false);
        state = 1;
        setChildrenVisibility(GONE);
        // The first tick runs on the next pass of the message loop and moves the dots from frame 0
        // to frame 1.
        postTick(0);
        requestLayout();
    }

    /**
     * Index of the highlighted dot, kept between 0 and 2 by tickRunnable.
     */
    private int frame = 0;
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // When state is no longer 1, the runnable does not post itself again, and the
            // animation stops.
            if (state == 1) {
                frame++;
                if (frame > 2) {
                    frame = 0;
                }
                invalidate();
                PointsLoadingView.this.postTick(dotDelay);
            }
        }
    };

    private void postTick(int delay) {
        postDelayed(tickRunnable, delay);
    }

    /**
     * Stops the looping animation that is drawing the dots.
     */
    public void stopLoading() {
        // Setting state to 0 makes a tick that is already running stop too, not only the one
        // removed from the queue.
        state = 0;
        removeCallbacks(tickRunnable);
        setChildrenVisibility(VISIBLE);
        setClickable(false);
    }

    public Rect measureText(Paint paint, String text) {
        // An empty string gives a zero-size Rect, so the size and centring maths still work.
        if (TextUtils.isEmpty(text)) {
            return new Rect();
        } else {
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            return bounds;
        }
    }

    public interface RetryListener {
        public void onRetry();
    }
}
