/*
 * A slide-to-confirm bar that takes the user through three steps, each with its own message and
 * colour. A drag moves the thumb along the track. Releasing it past 60% of the width animates it
 * to the end, calls ScrollShrinkListener with the current step and disables the bar; animateThumb
 * then parks the thumb mid-track. setStep cancels that animation and slides the thumb back to the
 * start with animateToStep. Near the start, animateToStep recolours the bar for the new step and
 * enables it again. The position (thumbX), the enabled flag, the message and the paints are shared
 * by the touch handling, the animators and onDraw.
 */
package cn.belvivo.taxidriver.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

public class ScrollShrinkView extends View {

  /**
   * getContext works in field initialisers because they run after the View constructor has stored
   * the context.
   */
  private int thumbRadius = SizeUtil.dpToPx(30.0F, getContext());
  private int trackWidth;
  private int trackHeight = SizeUtil.dpToPx(60.0F, getContext());
  private Paint fillPaint;
  private Paint stepPaint;
  private Paint translucentPaint;

  private Bitmap iconBitmap;
  private Paint messagePaint;
  private String message = "  已到达上车点";
  ValueAnimator scrollAnimator;
  /**
   * The leftmost thumb centre is one radius in, so the circle is fully visible at the start.
   */
  int minX = thumbRadius;

  private int thumbX = minX;
  private int downX;
  private int downY;
  /**
   * Step from 1 to 3; it is reported to the listener when a slide completes.
   */
  private int currentStep = 1;
  private String[] messages = {"到达上车点", "开始计费", "结束计费"};
  /**
   * Exactly three colours are used per step; any other size falls back to colour resources.
   */
  private List<Integer> colors = new ArrayList<>();

  /**
   * When false, the track is not drawn and touches are passed on rather than handled.
   */
  boolean enabled = true;
  int iconWidth = 0;
  int iconHeight = 0;
  public List<Integer> getColors() {
    return colors;
  }

  public void setColors(List<Integer> colors) {
     this.colors = colors;
  }

  public void setMessages(String[] messages) {
    // An array of any length other than three is ignored, and the current messages stay.
    if (messages.length == 3) {
      this.messages = messages;
    }
  }

  public interface ScrollShrinkListener {
    void onStepChanged(int step);
  }

  private ScrollShrinkListener listener;

  public ScrollShrinkView(Context context) {
    super(context);
    initPaints(context);
  }

  public ScrollShrinkView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints(context);
  }

  public void setScrollShrinkListener(ScrollShrinkListener listener) {
    this.listener = listener;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public void initPaints(Context context) {
    fillPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAntiAlias(true);
    translucentPaint = new Paint();
    translucentPaint.setColor(getResources().getColor(R.color.color_translucent_cover));
    translucentPaint.setAntiAlias(true);

    stepPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);

    messagePaint = new Paint();
    messagePaint.setColor(getResources().getColor(R.color.white));
    messagePaint.setAntiAlias(true);
    messagePaint.setTextSize(SizeUtil.dpToPx(16.0F, getContext()));

    iconBitmap = prepareIcon(BitmapFactory.decodeResource(getResources(), R.drawable.b02_icon_slide));
    iconWidth = iconBitmap.getWidth();
    iconHeight = iconBitmap.getHeight();

    // At construction, colors is still the empty list, so the resource colour is used; a list set
    // later only takes effect in animateToStep.
    if (colors.size() == 3) {
      stepPaint.setColor(colors.get(0));
      fillPaint.setColor(colors.get(0));
    } else {
      stepPaint.setColor(getResources().getColor(R.color.text_second));
      fillPaint.setColor(getResources().getColor(R.color.text_second));
    }
  }

  private Bitmap prepareIcon(Bitmap bitmap) {
    return bitmap;
  }


  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (enabled) {
      // The filled track runs from the thumb to the right end, so it shrinks as the thumb slides
      // right.
      canvas.drawRect(thumbX, 0, trackWidth + minX, trackHeight, stepPaint);
      canvas.drawCircle(trackWidth + minX, trackHeight / 2, thumbRadius, fillPaint);
    }

    canvas.drawCircle(thumbX, trackHeight / 2, thumbRadius, fillPaint);

    canvas.drawCircle(thumbX, trackHeight / 2, thumbRadius - SizeUtil.dpToPx(3.0F, getContext()),
        translucentPaint);

    Bitmap iconCopy = Bitmap.createBitmap(iconBitmap, 0, 0, iconBitmap.getWidth(), iconBitmap.getHeight() , null,
        true);

    // Centres the icon on the thumb.
    canvas.drawBitmap(iconCopy, (thumbX - iconWidth / 2 ),
            (trackHeight / 2 - iconHeight / 2), null);

    Rect textMeasurement = new Rect();
    messagePaint.getTextBounds(message, 0, message.length(), textMeasurement);
    // The message fades twice as fast as the thumb moves: with trackWidth 200, a 50px drag gives
    // 255 - (63*2) = 129, and from about 100px on it is fully transparent.
    if (thumbX - minX > 0) {
      int alpha = 255 - ((thumbX - minX) * 255 / trackWidth) * 2;
      if (alpha > 0) {
        messagePaint.setAlpha(alpha);
      } else {
        messagePaint.setAlpha(0);
      }
    } else {
      messagePaint.setAlpha(255);
    }

    canvas.drawText(message, (getMeasuredWidth() - textMeasurement.width()) / 2,
        (trackHeight + textMeasurement.height()) / 2, messagePaint);
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Thumb centres range over minX to trackWidth + minX; for example, a 400px width with a 90px
    // radius gives centres from 90 to 310.
    trackWidth = getMeasuredWidth() - 2 * thumbRadius;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (enabled) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downX = (int) event.getX();
          downY = (int) event.getY();
          break;
        case MotionEvent.ACTION_MOVE:
          // Movement under 30px from the touch-down point does not move the thumb, so a tap is not
          // read as a drag.
          if (Math.abs(event.getX() - downX) < 30 && Math.abs(event.getY() - downY) < 30) {
            return true;
          }

          // Positions outside the track are ignored, so the thumb stays where it last was and
          // never leaves the track.
          if (event.getX() < (trackWidth + minX) && event.getX() > minX) {
            thumbX = (int) event.getX();
            invalidate();
          }
          break;
        case MotionEvent.ACTION_UP:
          // Because minX equals thumbRadius, the left side reduces to thumbX and the right side to
          // the view width; with width 400, release past 240 completes the slide.
          if (thumbX - minX + thumbRadius > (trackWidth + 2 * thumbRadius) * 3 / 5) {
            ValueAnimator animator = ValueAnimator.ofInt(thumbX,(trackWidth + minX));
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
              @Override
              public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (int) animation.getAnimatedValue();
                invalidate();
              }
            });

            animator.addListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {

              }

              @Override
              public void onAnimationEnd(Animator animation) {
               // The listener gets the step that was just completed; it is expected to call
               // setStep to move on.
               if (listener != null) {
                 listener.onStepChanged(currentStep);
               }
                // Disabling here prevents a new drag until animateToStep brings the thumb back
                // near the start.
                enabled = false;
                animateThumb(trackWidth + minX,trackWidth/2 + minX);
              }

              @Override
              public void onAnimationCancel(Animator animation) {

              }

              @Override
              public void onAnimationRepeat(Animator animation) {

              }
            });

            animator.start();

         } else {
           // A short slide springs back to the start and keeps the current step.
           animateToStep(thumbX, minX, currentStep);
          }
          break;
        default:
          break;
      }
      // Consuming the whole gesture is what makes ACTION_MOVE and ACTION_UP arrive here.
      return true;
    }
    return false;
  }

  public void setStep(int step) {
    // Stops the move to mid-track if it is still running, so two animators do not fight over
    // thumbX.
    if (scrollAnimator != null) {
      scrollAnimator.cancel();
    }
    // Until the first animation frame sets the new message, no text is drawn.
    message = "";
    // A value other than 1, 2 or 3 keeps the previous currentStep.
    switch (step) {
      case 1:
        currentStep = 1;
        break;
      case 2:
        currentStep = 2;
        break;
      case 3:
        currentStep = 3;
        break;
    }

    // Starts from mid-track, which is where animateThumb left the thumb.
    animateToStep(trackWidth / 2 + minX, minX, currentStep);
  }

  public void animateToStep(int from, int to, final int step) {
    ValueAnimator animator = ValueAnimator.ofInt(from, to);
    animator.setDuration(500);

    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        thumbX = (int) animation.getAnimatedValue();
        try {
          // A step above 3, or 0 or below, indexes outside the array, so the last message is
          // shown.
          message = messages[step - 1];
        } catch (ArrayIndexOutOfBoundsException e) {
          message = messages[messages.length - 1];
        }

        // The new colours and the re-enable only take effect once the thumb is within 10px of the
        // start.
        if (thumbX - minX < 10) {
          switch (step) {
            case 1:
              if (colors.size() == 3) {
                stepPaint.setColor(colors.get(0));
                fillPaint.setColor(colors.get(0));
              } else {
                stepPaint.setColor(resolveColor(R.color.text_second));
                fillPaint.setColor(resolveColor(R.color.text_second));
              }

              iconBitmap = prepareIcon(
                  BitmapFactory.decodeResource(getResources(), R.drawable.b02_icon_slide));
              break;
            case 2:
              if (colors.size() == 3) {
                stepPaint.setColor(colors.get(1));
                fillPaint.setColor(colors.get(1));
              } else {
                fillPaint.setColor(resolveColor(R.color.color_brand));
                stepPaint.setColor(resolveColor(R.color.color_brand));
              }

              iconBitmap = prepareIcon(
                  BitmapFactory.decodeResource(getResources(), R.drawable.b02_icon_slide));
              break;
            case 3:
              if (colors.size() == 3) {
                stepPaint.setColor(colors.get(2));
                fillPaint.setColor(colors.get(2));
              } else {
                fillPaint.setColor(resolveColor(R.color.color_brand_assist));
                stepPaint.setColor(resolveColor(R.color.color_brand_assist));
              }

              iconBitmap = prepareIcon(
                  BitmapFactory.decodeResource(getResources(), R.drawable.b02_icon_slide));
              break;
          }
          enabled = true;
        }
        invalidate();
      }
    });
    animator.start();
  }

  private int resolveColor(int colorRes) {
    return getResources().getColor(colorRes);
  }

  public void animateThumb(int from, int to) {
    // Stored in a field so that setStep can cancel it.
    scrollAnimator = ValueAnimator.ofInt(from, to);
    scrollAnimator.setDuration(300);
    scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        thumbX = (int) animation.getAnimatedValue();
        invalidate();
      }
    });

    scrollAnimator.start();
  }

  public int getCurrentStep() {
    return currentStep;
  }
}
