/*
 * Implements an online/offline toggle button whose look follows an integer status of 0, 1 or 2.
 * setStatus accepts only a new, valid value and then calls updateView. Status 0 shows the idle
 * "点击上线" state with no animation. Status 1 shows the spinning "上线中" circle. Status 2 shows "点击下线"
 * in white with pulsing rings. The two animations are kept apart: each branch stops what the other
 * state started, using stopRunningCircle and stopRingAnimations before or while starting its own.
 */
package cn.belvivo.taxidriver.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.utils.ViewUtil;

/**
 * 自定义的上下线btn
 */

public class OnLineButton extends FrameLayout {

    private View runningCircle;
    private ImageView smallCircle;
    private TextView statusText;
    private ImageView innerRing;
    private ImageView outerRing;
    /**
     * Starts at 0 without calling updateView, so the first look comes from the inflated layout.
     * setStatus(0) on a new button is a no-op because of the equality check.
     */
    private int status;
    /**
     * A new set is built each time status 2 is entered. Leaving for 0 or 1 cancels it through
     * stopRingAnimations.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator rotation;


    public OnLineButton(@NonNull Context context) {
        super(context);
        status = 0;
        initViews();
    }

    public OnLineButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        status = 0;
        initViews();
    }

    public OnLineButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        status = 0;
        initViews();
    }

    public int getStatus() {
        return status;
    }

    /**
     * Repeating the current status does nothing. A value other than 0, 1 or 2 is logged and
     * ignored, leaving status and views unchanged.
     */
    public void setStatus(int status) {
        if (status == this.status) return;
        if (isValidStatus(status)) {
            this.status = status;
            updateView();
        } else {
            Log.e("OnLineButton", "status not valid");
        }
    }

    private void updateView() {
        switch (status) {
            case 0: {
                //先把旋转圈隐藏掉
                ViewUtil.gone(runningCircle);
                //停止旋转动画
                stopRunningCircle();
                stopRingAnimations();
                //显示上下线文字
                ViewUtil.setTextAndShow(statusText, "点击上线");
                //设置文字颜色
                statusText.setTextColor(getResources().getColor(R.color.text_second));
                //设置图标
                smallCircle.setImageResource(R.drawable.common_icon_car);
                //设置背景
                smallCircle.setBackgroundResource(R.drawable.b01_icon_small01);
                break;
            }
            // startRotation cancels any earlier rotation itself. The rings are stopped here
            // because this state can be reached from status 2.
            case 1: {
                //设置旋转圈可见
                ViewUtil.visible(runningCircle);
                //运行旋转动画
                startRotation();
                //停止发散动画
                stopRingAnimations();
                statusText.setTextColor(getResources().getColor(R.color.text_second));
                ViewUtil.setTextAndShow(statusText, "上线中");
                //设置图标
                smallCircle.setImageResource(R.drawable.common_icon_car);
                //设置背景
                smallCircle.setBackgroundResource(R.drawable.b01_icon_small01);
                break;
            }
            case 2: {
                //先把旋转圈隐藏掉
                ViewUtil.gone(runningCircle);
                //停止旋转动画
                stopRunningCircle();
                //开始发散动画
                startRippleAnimation();

                //显示上下线文字
                ViewUtil.setTextAndShow(statusText, "点击下线");
                //设置文字为白色
                statusText.setTextColor(Color.WHITE);
                //设置图标
                smallCircle.setImageResource(R.drawable.common_icon_car2);
                //设置背景
                smallCircle.setBackgroundResource(R.drawable.b01_icon_small02);
                break;
            }
            default:
                break;
        }
    }

    private boolean isValidStatus(int status) {
        return status == 2 || status == 0 || status == 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Inflating with a null parent drops the layout root's own layout_ attributes. addView without
     * params then applies FrameLayout's default MATCH_PARENT size.
     */
    private void initViews() {
        View container = LayoutInflater.from(getContext()).inflate(R.layout.btn_online, null);
        runningCircle = container.findViewById(R.id.btn_online_iv_running_circle);
        smallCircle = (ImageView) container.findViewById(R.id.btn_online_small_circle);
        statusText = (TextView) container.findViewById(R.id.btn_online_tv);
        innerRing = (ImageView) container.findViewById(R.id.btn_online_iv_inner);
        outerRing = (ImageView) container.findViewById(R.id.btn_online_iv_outter);
        addView(container);
    }

    /**
     * Both rings restart together every 2 seconds with the default restart repeat mode. The inner
     * ring grows to 1.3x and the outer to 1.15x while both fade from opaque to transparent, then
     * jump back to full size and opacity.
     */
    private void startRippleAnimation() {
        //开启发散动画之前先把动画显示出来
        ViewUtil.visible(innerRing,outerRing);
        animatorSet = new AnimatorSet();
        ObjectAnimator innerScaleX = ObjectAnimator.ofFloat(innerRing, "scaleX", 1.0f, 1.3f).setDuration(2 * 1000);
        ObjectAnimator innerScaleY = ObjectAnimator.ofFloat(innerRing, "scaleY", 1.0f, 1.3f).setDuration(2 * 1000);
        ObjectAnimator innerScaleAlpha = ObjectAnimator.ofFloat(innerRing, "alpha", 1.0f, 0.0f).setDuration(2 * 1000);

        ObjectAnimator outerScaleX = ObjectAnimator.ofFloat(outerRing, "scaleX", 1.0f, 1.15f).setDuration(2 * 1000);
        ObjectAnimator outerScaleY = ObjectAnimator.ofFloat(outerRing, "scaleY", 1.0f, 1.15f).setDuration(2 * 1000);
        ObjectAnimator outerScaleAlpha = ObjectAnimator.ofFloat(outerRing, "alpha", 1.0f, 0.0f).setDuration(2 * 1000);
        innerScaleX.setRepeatCount(ValueAnimator.INFINITE);
        innerScaleY.setRepeatCount(ValueAnimator.INFINITE);
        innerScaleAlpha.setRepeatCount(ValueAnimator.INFINITE);
        outerScaleX.setRepeatCount(ValueAnimator.INFINITE);
        outerScaleY.setRepeatCount(ValueAnimator.INFINITE);
        outerScaleAlpha.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.playTogether(innerScaleX, innerScaleY, innerScaleAlpha, outerScaleX, outerScaleY, outerScaleAlpha);
        animatorSet.start();
    }

    /**
     * clearAnimation removes only view animations. The property animators are stopped by
     * animatorSet.cancel, which leaves scale and alpha at their current values; the explicit start
     * values restore them on the next start.
     */
    private void stopRingAnimations() {
        ViewUtil.gone(outerRing, innerRing);
        innerRing.clearAnimation();
        outerRing.clearAnimation();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Cancelling leaves the circle at whatever angle it had reached. The next startRotation begins
     * again from 0.
     */
    private void stopRunningCircle() {
        runningCircle.clearAnimation();
        if (rotation != null) {
            rotation.cancel();
        }
    }

    /**
     * The circle turns from 0 to 359 degrees every 2 seconds at constant speed with the linear
     * interpolator, repeating forever until stopRunningCircle is called.
     */
    private void startRotation() {
        stopRunningCircle();
        rotation = ObjectAnimator.ofFloat(runningCircle, "rotation", 0, 359).setDuration(2 * 1000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
    }
}
