/*
 * Shows a three-state online toggle built from an inflated layout. setStatus accepts only the
 * offline, loading and online codes and ignores the current code. update then swaps the label,
 * text color and car icon for the new state. Loading shows a circle spun by one rotation animator.
 * Online hides that circle and pulses two rings with a repeating animator set. Each branch of
 * update stops the other states' animators, so at most one animation runs. init must have found
 * the views before update touches them.
 */
package cn.belvivo.taxidriver.widget;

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

public class OnLineButton extends FrameLayout {

    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ONLINE = 2;

    private static final String TAG = "OnLineButton";
    private TextView mTvMessage;
    private View mRunningCircle;
    private ImageView mSmallCircle;
    /**
     * A new view starts as offline, but init runs no update, so its first look comes from the
     * layout.
     */
    private int mStatus = STATUS_OFFLINE;
    private ImageView mIvOutter;
    private ImageView mIvInner;
    private AnimatorSet mOnLineAnimator;
    private ObjectAnimator mLoadingAnimator;

    public OnLineButton(@NonNull Context context) {
        super(context);
        init();
    }

    public OnLineButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OnLineButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        // An equal status returns early, so running animators are not restarted. On a fresh view,
        // setting offline therefore applies nothing.
        if (status == mStatus) {
            return;
        }

        if (isValidStatus(status)) {
            mStatus = status;
            update();
        } else {
            // An unknown code only logs, and the current state and look stay as they are.
            Log.e(TAG, "status not valid");
        }
    }


    private void update() {
        switch (mStatus) {
            case STATUS_OFFLINE:
                ViewUtil.gone(mRunningCircle);
                stopLoadingAnimation();
                stopOnLineAnimation();
                ViewUtil.setText(mTvMessage, "点击上线");
                mTvMessage.setTextColor(getResources().getColor(R.color.text_40434d));
                mSmallCircle.setImageResource(R.drawable.common_icon_car);
                mSmallCircle.setBackgroundResource(R.drawable.b01_icon_small01);
                break;
            // Loading keeps the offline color and icons and differs only in the label and the
            // visible spinning circle.
            case STATUS_LOADING:
                ViewUtil.visible(mRunningCircle);
                startLoadingAnimate();
                stopOnLineAnimation();
                mTvMessage.setTextColor(getResources().getColor(R.color.text_40434d));
                ViewUtil.setText(mTvMessage, "上线中");
                mSmallCircle.setImageResource(R.drawable.common_icon_car);
                mSmallCircle.setBackgroundResource(R.drawable.b01_icon_small01);
                break;
            // Online switches the label to white and uses the second variants of the car and
            // background drawables.
            case STATUS_ONLINE:
                ViewUtil.gone(mRunningCircle);
                stopLoadingAnimation();
                startOnLineAnimation();
                ViewUtil.setText(mTvMessage, "点击下线");
                mTvMessage.setTextColor(Color.WHITE);
                mSmallCircle.setImageResource(R.drawable.common_icon_car2);
                mSmallCircle.setBackgroundResource(R.drawable.b01_icon_small02);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * clearAnimation affects only view animations. The rings' property animators stop only through
     * the cancel of the stored set, which stays null until online was first entered.
     */
    private void stopOnLineAnimation() {
        ViewUtil.gone(mIvOutter, mIvInner);
        mIvInner.clearAnimation();
        mIvOutter.clearAnimation();
        if (mOnLineAnimator != null) {
            mOnLineAnimator.cancel();
        }
    }

    /**
     * Over 2000 ms both rings fade from opaque to transparent, while the inner grows to 1.3x and
     * the outer to 1.15x. All six animators repeat forever in step, until stopOnLineAnimation
     * cancels them. A new AnimatorSet is built on every call.
     */
    private void startOnLineAnimation() {
        ViewUtil.visible(mIvInner, mIvOutter);
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(mIvInner, "scaleX", 1, 1.3f).setDuration(2000);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(mIvInner, "scaleY", 1, 1.3f).setDuration(2000);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(mIvInner, "alpha", 1, 0).setDuration(2000);
        ObjectAnimator scaleOutX2 = ObjectAnimator.ofFloat(mIvOutter, "scaleX", 1, 1.15f).setDuration(2000);
        ObjectAnimator scaleOutY2 = ObjectAnimator.ofFloat(mIvOutter, "scaleY", 1, 1.15f).setDuration(2000);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(mIvOutter, "alpha", 1, 0).setDuration(2000);
        scaleOutX.setRepeatCount(ValueAnimator.INFINITE);
        scaleOutY.setRepeatCount(ValueAnimator.INFINITE);
        alpha1.setRepeatCount(ValueAnimator.INFINITE);
        scaleOutX2.setRepeatCount(ValueAnimator.INFINITE);
        scaleOutY2.setRepeatCount(ValueAnimator.INFINITE);
        alpha2.setRepeatCount(ValueAnimator.INFINITE);
        as.playTogether(scaleOutX, scaleOutY, alpha1, scaleOutX2, scaleOutY2, alpha2);
        as.start();
        // Kept so stopOnLineAnimation can cancel it. Only a status change into online reaches
        // this, and leaving online always cancels the set first.
        mOnLineAnimator = as;
    }

    private void stopLoadingAnimation() {
        mRunningCircle.clearAnimation();
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
        }
    }

    private void startLoadingAnimate() {
        // Cancelling any earlier rotation first means a repeated call leaves just one animator on
        // the circle.
        stopLoadingAnimation();

        // The rotation ends at 359 rather than 360 degrees, so with linear pacing the angle equal
        // to 0 is not shown twice at each repeat.
        ObjectAnimator animation = ObjectAnimator.ofFloat(mRunningCircle, "rotation", 0, 359).setDuration(2000);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
        mLoadingAnimator = animation;

    }

    private boolean isValidStatus(int status) {
        return (status == STATUS_ONLINE
                || status == STATUS_OFFLINE
                || status == STATUS_LOADING);
    }


    private void init() {
        // The layout is inflated with a null parent, so the root's XML layout params are dropped,
        // and addView gives it FrameLayout's default params.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.btn_online, null);
        mRunningCircle = root.findViewById(R.id.btn_online_iv_running_circle);
        mSmallCircle = root.findViewById(R.id.btn_online_small_circle);
        mTvMessage = root.findViewById(R.id.btn_online_tv);
        mIvInner = root.findViewById(R.id.btn_online_iv_inner);
        mIvOutter = root.findViewById(R.id.btn_online_iv_outter);
        addView(root);
    }
}
