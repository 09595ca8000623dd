// Stand-in for the map navigation SDK (com.amap.api.navi): the served 10.x does not have the API the code
// calls. A plain navigator: calculateDriveRoute checks the points it is given and reports success (with a
// new route id) or failure to the registered listeners; startNavi/stopNavi report the start and the end
// of navigation. Reports arrive on the main looper. It does not guide along the route.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    private static final String TAG = "AMapNavi";

    public static final int GPSNaviMode = 1;

    /** The error code a route search with a missing or invalid point gets. */
    private static final int ERROR_INVALID_POINTS = 3;

    private static AMapNavi sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> mListeners = new ArrayList<>();
    private int mLastRouteId;
    private boolean mRouteReady;
    private boolean mNavigating;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi();
        }
        return sInstance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        mListeners.remove(listener);
    }

    // Voice and emulation settings: this navigator speaks no prompts and runs no emulated drive.

    public static void setTtsPlaying(boolean playing) {
    }

    public void setEmulatorNaviSpeed(int speedKmh) {
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    public void startSpeak() {
    }

    /**
     * Returns whether the request was taken; the outcome goes to the listeners either way.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        final boolean valid = isValid(from) && isValid(to) && (wayPoints == null || wayPoints.isEmpty() || isValid(wayPoints));
        final int routeId = valid ? ++mLastRouteId : 0;
        Log.i(TAG, "calculateDriveRoute " + from + " -> " + to + " strategy " + strategy + (valid ? ": route " + routeId : ": invalid points"));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mRouteReady = valid;
                for (AMapNaviListener listener : new ArrayList<>(mListeners)) {
                    if (valid) {
                        listener.onCalculateRouteSuccess(new int[]{routeId});
                        listener.onCalculateRouteSuccess(new AMapCalcRouteResult());
                    } else {
                        listener.onCalculateRouteFailure(ERROR_INVALID_POINTS);
                        listener.onCalculateRouteFailure(new AMapCalcRouteResult());
                    }
                }
            }
        });
        return valid;
    }

    /**
     * Needs a calculated route; returns false without one.
     */
    public boolean startNavi(final int naviType) {
        if (!mRouteReady) {
            return false;
        }
        mNavigating = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(mListeners)) {
                    listener.onStartNavi(naviType);
                }
            }
        });
        return true;
    }

    /**
     * Ends a running navigation and reports its end (onEndEmulatorNavi) to the listeners still
     * registered.
     */
    public void stopNavi() {
        if (!mNavigating) {
            return;
        }
        mNavigating = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(mListeners)) {
                    listener.onEndEmulatorNavi();
                }
            }
        });
    }

    /**
     * Stops navigating and frees the shared navigator; the next getInstance makes a new one.
     */
    public void destroy() {
        stopNavi();
        mListeners.clear();
        synchronized (AMapNavi.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    private static boolean isValid(List<NaviLatLng> points) {
        if (points == null || points.isEmpty()) {
            return false;
        }
        for (NaviLatLng point : points) {
            if (point == null || Math.abs(point.getLatitude()) > 90 || Math.abs(point.getLongitude()) > 180) {
                return false;
            }
        }
        return true;
    }
}
