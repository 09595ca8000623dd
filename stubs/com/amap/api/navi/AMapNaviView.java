// Stand-in for the map navigation SDK (com.amap.api.navi): the served 10.x does not have the API the code
// calls. The navigation view is an ordinary FrameLayout: it draws no map, takes the lifecycle calls and
// reports onNaviViewLoaded to its listener after onCreate.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

    private AMapNaviViewListener mListener;

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        mListener = listener;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        setKeepScreenOn(options.screenAlwaysBright);
    }

    public void onCreate(Bundle savedInstanceState) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNaviViewLoaded();
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mListener = null;
    }
}
