package cn.belvivo.taxidriver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Screen base, built on common.BaseActivity: its hooks are mapped onto this class's names.
 * Requests bound with ObservableProxy.bind(this) end when the screen is destroyed (common.BaseActivity
 * is the ILifeCycle).
 */
public abstract class BaseActivity extends cn.belvivo.taxidriver.common.BaseActivity {
    protected Activity mActivity;
    protected Context mContext;
    protected ImageView ivBack;
    protected TextView tvTitle;

    /**
     * The screen on top, or null when none is alive.
     */
    public static Activity peek() {
        return getTopActivity();
    }

    /**
     * Clears the user, closes every screen and opens login.
     */
    public static void logout() {
        finishAllActivities(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    protected <T extends View> T f(int id) {
        return findView(id);
    }

    public void hideInputForce() {
        hideKeyboard();
    }

    @Override
    protected int getLayoutResId() {
        return layoutRes();
    }

    @Override
    protected int getCenterMessageResId() {
        return title();
    }

    @Override
    protected View[] getClickableViews() {
        return clickableViews();
    }

    @Override
    protected boolean isFullScreen() {
        return hideStatusBar();
    }

    @Override
    protected void initData() {
        ivBack = backImageView;
        tvTitle = centerMessageView;
        initField();
    }

    @Override
    protected void initWidgets() {
        initView();
    }

    @Override
    protected void initListener() {
        addActionListener();
        getServerData();
    }

    protected void addActionListener() {
    }

    protected boolean hideStatusBar() {
        return false;
    }

    protected abstract void initField();

    protected abstract void getServerData();

    protected abstract View[] clickableViews();

    protected abstract void initView();

    /**
     * A string resource for the toolbar title, or 0 for none.
     */
    protected abstract int title();

    protected abstract int layoutRes();
}
