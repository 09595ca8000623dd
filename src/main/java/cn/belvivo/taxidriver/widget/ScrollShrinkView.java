/*
 * A slide-to-confirm control for order steps: the user drags a circular knob along a rounded
 * track, and releasing it past three fifths of the view width animates the knob to the end,
 * reports the current step, hides the track and parks the knob mid-track; a shorter drag springs
 * it back. setStep then animates the knob from mid-track to the start, which swaps in that step's
 * message and colors and re-enables the track. changeX is the knob centre, written by the touch
 * handler and every animator and read by onDraw. drawTrack gates both track drawing and touch
 * handling, and rectWidth exists only after onMeasure has run.
 */
package cn.belvivo.taxidriver.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.taxidriver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 订单底部伸缩滑动控件
 */
public class ScrollShrinkView extends View {
    private Paint circlePaint;
    private Paint rectPaint;
    private Paint textPaint;
    private Bitmap bitmap;
    private Paint innerCirclePaint;
    private ScrollShrinkListener mListener;
    /**
     * Only moveCircle assigns this, so setStep can cancel just that animation; the release and
     * spring-back animations use their own locals.
     */
    ValueAnimator valueAnimator;
    private int downX;
    private int downY;
    private static final int DP_RADIUS = 30;
    /**
     * startX equals radius, so at rest the knob's centre sits one radius from the left edge and
     * the whole circle stays inside the view.
     */
    private int radius = SizeUtil.dpToPx(DP_RADIUS, getContext());
    int startX = radius;
    private int changeX = startX;
    /**
     * Set in onMeasure to the measured width minus two radii, so the track's end cap centre lies
     * one radius from the right edge, e.g. width 600px, radius 90px gives rectWidth 420 and end
     * centre 510.
     */
    private int rectWidth;
    /**
     * With a 30dp radius, the 60dp height lets the knob and end cap fill the view vertically.
     */
    private int rectHeight = SizeUtil.dpToPx(60, getContext());
    /**
     * Shown only until the first moveAnim update replaces it from messages.
     */
    private String message = "  已到达上车点";
    /**
     * Kept in 1..3; picks the entry of messages and mColors used by moveAnim.
     */
    private int mCurrentStep = 1;
    private String[] messages = new String[]{"到达上车点", "开始计费", "结束计费"};


    /**
     * Used only when it holds exactly three colors, one per step; any other size falls back to the
     * built-in colors.
     */
    private List<Integer> mColors = new ArrayList<>();

    boolean drawTrack = true;


    /**
     * Receives the step that was current when a slide reached the end.
     */
    public interface ScrollShrinkListener {
        void onScrollFinish(int currentStep);
    }

    public ScrollShrinkView(Context context) {
        super(context);
        init(context);
    }

    public ScrollShrinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public List<Integer> getColors() {
        return mColors;
    }

    /**
     * init runs in the constructor before this can be called, so new colors appear only once a
     * moveAnim brings the knob back to the start.
     */
    public void setColors(List<Integer> colors) {
        this.mColors = colors;
    }

    public void setMessages(String[] messages) {
        // Arrays of any other length are ignored, keeping messages indexable by step 1..3.
        if (messages.length == 3) {
            this.messages = messages;
        }
    }

    public void setScrollShrinkListener(ScrollShrinkListener scrollShrinkListener) {
        this.mListener = scrollShrinkListener;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void init(Context context) {
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

        innerCirclePaint = new Paint();
        innerCirclePaint.setColor(Color.parseColor("#40F9F9F9"));
        innerCirclePaint.setAntiAlias(true);

        rectPaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(SizeUtil.dpToPx(16, getContext()));

        // big returns the bitmap unchanged; bitW and bitH keep its size for centring the icon on
        // the knob.
        bitmap = big(BitmapFactory.decodeResource(getResources(), R.drawable.a06_icon_gps));
        bitW = bitmap.getWidth();
        bitH = bitmap.getHeight();
        if (mColors.size() == 3) {
            rectPaint.setColor(mColors.get(0));
            circlePaint.setColor(mColors.get(0));
        } else {
            rectPaint.setColor(Color.parseColor("#40424D"));
            circlePaint.setColor(Color.parseColor("#40424D"));
        }
    }

    private Bitmap big(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawTrack) {
            // The track is drawn from the knob to the end, so the part the knob has passed
            // disappears.
            canvas.drawRect(changeX, 0, rectWidth + startX, rectHeight, rectPaint);
            canvas.drawCircle(rectWidth + startX, rectHeight / 2, radius, circlePaint);
        }
        canvas.drawCircle(changeX, rectHeight / 2, radius, circlePaint);
        canvas.drawCircle(changeX, rectHeight / 2, radius - SizeUtil.dpToPx(3, getContext()), innerCirclePaint);

        Matrix matrix = new Matrix();
        matrix.postRotate(90f);
        // A rotated copy is made on every draw and centred on the knob.
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        canvas.drawBitmap(bmp, changeX - bitW / 2, rectHeight / 2 - bitH / 2, null);

        Rect bounds = new Rect();
        textPaint.getTextBounds(message, 0, message.length(), bounds);
        if (changeX - startX > 0) {
            // The text fades twice as fast as the knob moves, e.g. rectWidth 420 and offset 105
            // give 255 - 63*2 = 129; past about half the track the value goes negative and is
            // clamped to 0.
            int alpha = 255 - ((changeX - startX) * 255 / rectWidth) * 2;
            if (alpha > 0) {
                textPaint.setAlpha(alpha);
            } else {
                textPaint.setAlpha(0);
            }
        } else {
            textPaint.setAlpha(255);
        }
        // Centred horizontally in the view and vertically by the text's bound height.
        canvas.drawText(message, (getMeasuredWidth() - bounds.width()) / 2, (rectHeight + bounds.height()) / 2, textPaint);
    }

    int bitW = 0;
    int bitH = 0;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rectWidth = getMeasuredWidth() - radius * 2;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the track is hidden the event is not consumed, so drags do nothing.
        if (drawTrack) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves within 30px of the down point on both axes are swallowed without
                    // moving the knob; once either axis exceeds that, every move applies.
                    if (Math.abs(event.getX() - downX) < 30 && Math.abs(event.getY() - downY) < 30) {
                        return true;
                    }
                    // Positions outside the track leave the knob where it was instead of clamping
                    // it to an edge.
                    if (event.getX() < rectWidth + startX && event.getX() > startX) {
                        changeX = (int) event.getX();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Since startX equals radius the left side is just changeX, and the right side
                    // is 3/5 of the measured width, e.g. width 600 needs changeX above 360.
                    if (changeX - startX + radius > (rectWidth + radius * 2) * 3 / 5) {
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(changeX, rectWidth + startX);
                        valueAnimator.setDuration(300);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                changeX = (int) animation.getAnimatedValue();
                                invalidate();
                            }
                        });
                        valueAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mListener != null) {
                                    mListener.onScrollFinish(mCurrentStep);
                                }
                                // With drawTrack false, the track is hidden and onTouchEvent
                                // returns false until moveAnim brings the knob back near the
                                // start.
                                drawTrack = false;
                                // Parks the knob mid-track, which is exactly where setStep's
                                // animation starts from.
                                moveCircle(rectWidth + startX, rectWidth / 2 + startX);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        valueAnimator.start();
                    } else {
                        // A short drag springs back to the start with the same step, so message
                        // and colors stay as they were.
                        moveAnim(changeX, startX, mCurrentStep);
                    }
                    break;
            }
            return true;
        }
        return false;
    }


    public void setStep(int step) {
        // Stops the mid-track parking so the two animations do not both write changeX.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // The text stays blank until the first update of the animation below sets the step's
        // message.
        message = "";
        // Values outside 1..3 leave mCurrentStep unchanged.
        switch (step) {
            case 1:
                mCurrentStep = 1;
                break;
            case 2:
                mCurrentStep = 2;
                break;
            case 3:
                mCurrentStep = 3;
                break;

        }
        moveAnim(rectWidth / 2 + startX, startX, mCurrentStep);
    }

    public void moveAnim(int start, int end, final int type) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                changeX = (int) animation.getAnimatedValue();
                try {
                    // A type outside the array falls back to the last message.
                    message = messages[type - 1];
                } catch (ArrayIndexOutOfBoundsException e) {
                    message = messages[messages.length - 1];
                }

                // Both shown callers end at startX, so this triggers near the end of the
                // animation; it applies the step's colors (mColors index type - 1, or the fallback
                // color) and shows the track again, which also re-enables touch.
                if (changeX - startX < 10) {
                    switch (type) {
                        case 1:
                            if (mColors.size() == 3) {
                                rectPaint.setColor(mColors.get(0));
                                circlePaint.setColor(mColors.get(0));
                            } else {
                                rectPaint.setColor(Color.parseColor("#40424D"));
                                circlePaint.setColor(Color.parseColor("#40424D"));
                            }
                            bitmap = big(BitmapFactory.decodeResource(getResources(), R.drawable.a06_icon_gps));
                            break;
                        case 2:
                            if (mColors.size() == 3) {
                                rectPaint.setColor(mColors.get(1));
                                circlePaint.setColor(mColors.get(1));
                            } else {
                                circlePaint.setColor(Color.parseColor("#1BB31B"));
                                rectPaint.setColor(Color.parseColor("#1BB31B"));
                            }
                            bitmap = big(BitmapFactory.decodeResource(getResources(), R.drawable.a06_icon_gps));
                            break;
                        case 3:
                            if (mColors.size() == 3) {
                                rectPaint.setColor(mColors.get(2));
                                circlePaint.setColor(mColors.get(2));
                            } else {
                                circlePaint.setColor(Color.parseColor("#166BE3"));
                                rectPaint.setColor(Color.parseColor("#166BE3"));
                            }
                            bitmap = big(BitmapFactory.decodeResource(getResources(), R.drawable.a06_icon_gps));
                            break;
                    }
                    drawTrack = true;
                }
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public void moveCircle(int start, int end) {
        // Kept in the field so setStep can cancel it.
        valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                changeX = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }
}
