/*
 * Shows the web page full screen by replacing the normal top bar with a separate bar whose back
 * button closes the activity, and on API 19 and up the window draws under the status bar.
 * initViews loads the URL, swaps the bars and calls adjustTopBar with alpha 0. That call makes the
 * status bar transparent, lays a black mask of that alpha over the status bar area and pushes the
 * bar down by the status bar height so it is not covered.
 */
package cn.belvivo.taxidriver.common.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import belvivo.cn.lib_base.utils.StatusBarUtils;

import cn.belvivo.taxidriver.R;

public class ActFullScreenWebView extends ActWebView {

    private View topBarContainer;


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        topBarContainer = findViewById(R.id.common_webview_full_screen_top_bar_container);
        findViewById(R.id.common_webview_full_screen_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        progressBar.setMax(1000);
        // A page is loaded only when there is a URL.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        hideView(normalTopBar);
        showView(topBarContainer);
        // Alpha 0 gives a fully transparent mask, so the page shows through the status bar area.
        adjustTopBar(0, topBarContainer);
    }

    public void adjustTopBar(int alpha, final View topbar) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTransparentStatusBar(ActFullScreenWebView.this);
            addStatusBarMask(ActFullScreenWebView.this, alpha);
            if (topbar != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topbar.getLayoutParams();
                // The status bar height is added to the current top margin, so each call moves the
                // bar down by that height again.
                lp.setMargins(lp.leftMargin, lp.topMargin + StatusBarUtils.getStatusBarHeight(this), lp.rightMargin, lp.bottomMargin);
            }
        }
    }

    private void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // Tints the status bar area with black at the given alpha, reusing the mask view once added
    private void addStatusBarMask(Activity activity, int alpha) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // A second child of the content frame is taken to be the mask from an earlier call; for
        // example, the first call sees one child and appends the mask at index 1, and later calls
        // only recolor it.
        if (content.getChildCount() > 1) {
            content.getChildAt(1).setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else {
            content.addView(createStatusBarMask(activity, alpha));
        }
    }

    private View createStatusBarMask(Activity activity, int alpha) {
        View statusView = new View(activity);
        int height = StatusBarUtils.getStatusBarHeight(activity);
        statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        statusView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        return statusView;
    }


}
