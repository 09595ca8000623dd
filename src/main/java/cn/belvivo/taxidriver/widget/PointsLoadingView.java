/*
 * A RelativeLayout that stands in for its children in one of three states. Loading draws three
 * dots whose colors rotate, failed draws a centered error message that retries on tap, and success
 * shows the children over the background. XML attributes set text size, dot radius, spacing,
 * speed, colors, message and orientation; the constructor builds the paints and the minimum size
 * from them. onMeasure caches the dot centers, and nextPointRunnable advances index and redraws
 * every mSpeed ms while loading. startLoading, onFailed and onSucc each change status, the pending
 * runnable, child visibility and clickability together.
 */
package cn.belvivo.taxidriver.widget;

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

import cn.belvivo.taxidriver.R;

import com.belvivo.rxretrofit.util.LogUtil;

public class PointsLoadingView extends RelativeLayout {


    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FF9B9BA5");
    public static final int DEFAULT_BG_COLOR = Color.parseColor("#00000000");

    public static final int DEFAULT_POINT_RADIUS = 4;
    public static final int DEFAULT_POINT_SPACE = 6;
    public static final int DEFAULT_TEXTSIZE = 14;

    private static final String TAG = "PointLoadingView";


    public static final int STATUS_SUCC = 0;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_LOADING = 1;

    public static final int DEFAULT_SPEED = 200; // ms per point

    private int mSpeed = DEFAULT_SPEED;
    private int mTextColor = DEFAULT_TEXT_COLOR;
    private int mTextSize;
    private int mPointRadius;
    private int mPointSpace;
    private int mBgColor = DEFAULT_BG_COLOR;
    /**
     * The view starts in success, so nothing beyond the background is drawn until startLoading.
     */
    private int status = STATUS_SUCC;
    private Paint currPointPaint;
    private Paint middlePointPaint;
    private Paint pointPaint;
    private boolean mIsVertical = false;
    /**
     * x1..x3 pair with py for a horizontal row, and y1..y3 pair with px for a vertical column. All
     * of them are refreshed in onMeasure.
     */
    private float x1;
    private float x2;
    private float x3;
    private float py;
    /**
     * index (0 to 2) marks the dot painted with currPointPaint. The dot after it, wrapping from
     * the third back to the first, gets middlePointPaint, and the remaining dot gets pointPaint.
     */
    private int index = 0;
    private float y1;
    private float y2;
    private float y3;
    private float px;
    private String mErrorMessage;
    private Paint textPaint;
    private ReTryListener mRetryListener;

    Runnable nextPointRunnable = new Runnable() {
        @Override
        public void run() {
            // Once status leaves loading, the runnable neither redraws nor reposts itself, which
            // ends the loop. Index wraps 2 to 0, so at 200 ms per step a full cycle takes 600 ms.
            if (status == STATUS_LOADING) {
                index++;
                if (index > 2) {
                    index = 0;
                }
                invalidate();
                scheduleNextPoint(mSpeed);
            }
        }
    };
    private View.OnClickListener mClickListener;

    public void setRetryListener(ReTryListener mRetryListener) {
        this.mRetryListener = mRetryListener;
    }

    /**
     * Returns this for chaining. The new text shows only at the next failed draw. The minimum size
     * was computed in the constructor from the earlier message, so it stays as it was.
     */
    public PointsLoadingView setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
        return this;
    }

    public interface ReTryListener {
        void reTry();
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
                context.getTheme()
                        .obtainStyledAttributes(attrs, R.styleable.PointsLoadingView, defStyleAttr, 0);

        // The defaults are converted from dp to px first, and only attributes actually present in
        // the TypedArray override them.
        mTextSize = SizeUtil.dpToPx(DEFAULT_TEXTSIZE, context);
        mPointRadius = SizeUtil.dpToPx(DEFAULT_POINT_RADIUS, context);
        mPointSpace = SizeUtil.dpToPx(DEFAULT_POINT_SPACE, context);

        int indexCount = typedArray.getIndexCount();

        // getIndexCount and getIndex visit only attributes that were set, so each fallback below
        // is used only if a value cannot be read.
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.PointsLoadingView_android_textSize) {
                mTextSize = typedArray.getDimensionPixelSize(attr, DEFAULT_TEXTSIZE);
            } else if (attr == R.styleable.PointsLoadingView_pointRadius) {
                mPointRadius = typedArray.getDimensionPixelOffset(attr, DEFAULT_POINT_RADIUS);
            } else if (attr == R.styleable.PointsLoadingView_pointSpace) {
                mPointSpace = typedArray.getDimensionPixelOffset(attr, DEFAULT_POINT_SPACE);
            } else if (attr == R.styleable.PointsLoadingView_speed) {
                mSpeed = typedArray.getInt(attr, DEFAULT_SPEED);
            } else if (attr == R.styleable.PointsLoadingView_android_textColor) {
                mTextColor = typedArray.getInt(attr, DEFAULT_TEXT_COLOR);
            } else if (attr == R.styleable.PointsLoadingView_errorMessage) {
                mErrorMessage = typedArray.getString(attr);
            } else if (attr == R.styleable.PointsLoadingView_isVertical) {
                mIsVertical = typedArray.getBoolean(attr, false);
            } else if (attr == R.styleable.PointsLoadingView_bgColor) {
                mBgColor = typedArray.getInt(attr, DEFAULT_BG_COLOR);
            }
        }
        typedArray.recycle();

        // White is the view background, and mBgColor is painted over it in onDraw. The default
        // mBgColor has zero alpha, so white shows through.
        setBackgroundColor(Color.WHITE);
        textPaint = new Paint();
        textPaint.setTextSize(mTextSize);
        textPaint.setColor(mTextColor);
        textPaint.setAntiAlias(true);

        // Three paints rank the dots: currPointPaint for the current dot, middlePointPaint for the
        // next, and pointPaint for the third.
        currPointPaint = new Paint();
        currPointPaint.setStrokeWidth(1);
        currPointPaint.setColor(Color.parseColor("#1BB31B"));
        currPointPaint.setAntiAlias(true);

        middlePointPaint = new Paint();
        middlePointPaint.setStrokeWidth(1);
        middlePointPaint.setColor(Color.parseColor("#84D684"));
        middlePointPaint.setAntiAlias(true);

        pointPaint = new Paint();
        pointPaint.setStrokeWidth(1);
        pointPaint.setColor(Color.parseColor("#D8F2D8"));
        pointPaint.setAntiAlias(true);


        // An empty or missing message falls back to a string resource, so both drawFailed and the
        // size math below have text to measure.
        if (TextUtils.isEmpty(mErrorMessage)) {
            mErrorMessage = getResources().getString(R.string.loading_failed_click_to_reload);
        }

        Rect rect = getTextBounds(textPaint, mErrorMessage);

        //set default minimum size
        if (getMinimumHeight() == 0) {
            // Example in px: radius 8 and space 12 give a height of max(textHeight, 16) and a
            // width of max(textWidth, (48 + 12) * 2 = 120). The dots themselves span 6 * 8 + 2 *
            // 12 = 72.
            setMinimumHeight(Math.max(rect.height(), (mPointRadius << 1)));
        }
        if (getMinimumWidth() == 0) {
            setMinimumWidth(Math.max(rect.width(), ((mPointRadius * 6 + mPointSpace) << 1)));
        }


        // setOnClickListener makes the view clickable, so clicks are turned off again right after:
        // only onFailed enables them, so that a tap retries; startLoading and onSucc disable them.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // startLoading runs before reTry, so the listener already sees the loading state,
                // with clicks disabled.
                startLoading();

                if (mRetryListener != null) {
                    mRetryListener.reTry();
                }
            }
        });
        setClickable(false);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dot centers follow every measure pass. startLoading calls requestLayout so they
        // match the current size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        py = getPY();
        x1 = getP1X();
        x2 = getP2X();
        x3 = getP3X();

        px = getPX();
        y1 = getP1Y();
        y2 = getP2Y();
        y3 = getP3Y();
    }

    /**
     * Children are hidden while loading or failed so only the dots or the message show, and they
     * are shown again on success.
     */
    private void setChildrenVisibility(int visible) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setVisibility(visible);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBgColor);
        switch (status) {
            case STATUS_LOADING:
                drawLoading(canvas);
                break;
            case STATUS_FAILED:
                drawFailed(canvas);
                break;
            case STATUS_SUCC:
                break;
        }
    }

    /**
     * No invalidate here, so the color appears at the next draw.
     */
    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
    }

    private void drawFailed(Canvas canvas) {
        Rect textRect = getTextBounds(textPaint, mErrorMessage);
        canvas.drawText(mErrorMessage, getTextX(textRect), getTextY(textRect), textPaint);
    }

    private float getTextX(Rect textRect) {
        // The subtraction is done in int before the division, so half-pixels are dropped. Example:
        // width 101 and text 50 give 25.
        return (getWidth() - textRect.width()) / 2;
    }

    private float getTextY(Rect textRect) {
        // drawText takes a baseline, so the baseline sits half the text height below the center.
        // Example: height 40 and text 14 give 27.
        return (getHeight() + textRect.height()) / 2;
    }

    private void drawLoading(Canvas canvas) {
        switch (index) {
            case 0:
                if (mIsVertical) {
                    canvas.drawCircle(px, y1, mPointRadius, currPointPaint);
                    canvas.drawCircle(px, y2, mPointRadius, middlePointPaint);
                    canvas.drawCircle(px, y3, mPointRadius, pointPaint);
                } else {
                    canvas.drawCircle(x1, py, mPointRadius, currPointPaint);
                    canvas.drawCircle(x2, py, mPointRadius, middlePointPaint);
                    canvas.drawCircle(x3, py, mPointRadius, pointPaint);
                }
                break;
            case 1:
                if (mIsVertical) {
                    canvas.drawCircle(px, y1, mPointRadius, pointPaint);
                    canvas.drawCircle(px, y2, mPointRadius, currPointPaint);
                    canvas.drawCircle(px, y3, mPointRadius, middlePointPaint);
                } else {
                    canvas.drawCircle(x1, py, mPointRadius, pointPaint);
                    canvas.drawCircle(x2, py, mPointRadius, currPointPaint);
                    canvas.drawCircle(x3, py, mPointRadius, middlePointPaint);
                }
                break;
            case 2:
                if (mIsVertical) {
                    canvas.drawCircle(px, y1, mPointRadius, middlePointPaint);
                    canvas.drawCircle(px, y2, mPointRadius, pointPaint);
                    canvas.drawCircle(px, y3, mPointRadius, currPointPaint);
                } else {
                    canvas.drawCircle(x1, py, mPointRadius, middlePointPaint);
                    canvas.drawCircle(x2, py, mPointRadius, pointPaint);
                    canvas.drawCircle(x3, py, mPointRadius, currPointPaint);
                }
                break;
            default:
                break;
        }
    }

    private float getP1X() {
        // Example: measured width 200, space 12 and radius 8 put the three centers at 72, 100 and
        // 128. Centers 28 apart leave gaps of exactly mPointSpace between dot edges.
        return getMeasuredWidth() / 2 - mPointSpace - (mPointRadius << 1);
    }

    private float getP2X() {
        return getMeasuredWidth() / 2;
    }

    private float getP3X() {
        return getMeasuredWidth() / 2 + mPointSpace + (mPointRadius << 1);
    }

    private float getPY() {
        return getMeasuredHeight() / 2;
    }

    private float getP1Y() {
        return getMeasuredHeight() / 2 - mPointSpace - (mPointRadius << 1);
    }

    private float getP2Y() {
        return getMeasuredHeight() / 2;
    }

    private float getP3Y() {
        return getMeasuredHeight() / 2 + mPointSpace + (mPointRadius << 1);
    }

    private float getPX() {
        return getMeasuredWidth() / 2;
    }

    public void startLoading() {

        LogUtil.d(TAG, "startLoading");
        // Calling this while already loading does nothing, and removing the callback before
        // scheduling keeps at most one runnable pending.
        if (status != STATUS_LOADING) {
            removeCallbacks(nextPointRunnable);
            setClickable(false);
            status = STATUS_LOADING;
            setChildrenVisibility(View.GONE);
            // index is not reset and the runnable increments before drawing. On a fresh view the
            // first frame shows index 1; after a run stopped at 2, it shows 0.
            scheduleNextPoint(0);
            requestLayout();
        }
    }

    private void scheduleNextPoint(int delay) {
        postDelayed(nextPointRunnable, delay);
    }

    /**
     * Unlike startLoading this has no guard, and it invalidates so the message is drawn at once.
     * Enabling clicks is what lets a tap retry.
     */
    public void onFailed() {
        status = STATUS_FAILED;
        removeCallbacks(nextPointRunnable);
        setChildrenVisibility(View.GONE);
        invalidate();
        setClickable(true);
    }

    public void onSucc() {
        status = STATUS_SUCC;
        removeCallbacks(nextPointRunnable);
        setChildrenVisibility(View.VISIBLE);
        setClickable(false);
    }

    /**
     * Null or empty content returns an empty Rect. The minimum size then rests on the dot size
     * alone, and the message measures as zero.
     */
    public Rect getTextBounds(Paint paint, String content) {
        Rect rect;
        if (TextUtils.isEmpty(content)) {
            rect = new Rect();
        } else {
            rect = new Rect();
            paint.getTextBounds(content, 0, content.length(), rect);
        }

        return rect;
    }


}
