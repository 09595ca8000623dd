// Stand-in for the map search SDK (com.amap.api.services): the served jar only talks to its maker's service,
// which cannot be reached here (and OrderProcessPresenter retries a failed route search without end).
// A drive route computed from the two points: one path of one step, the straight line between them, its
// length on the earth's surface and its time at a fixed 30 km/h; result code 1000. The answer comes on
// the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {

    /** The result code of a query without valid points. */
    private static final int CODE_INVALID_PARAMS = 1901;
    private static final double EARTH_RADIUS_METRES = 6371000;
    private static final double SPEED_METRES_PER_SECOND = 30 / 3.6;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        FromAndTo fromAndTo = query == null ? null : query.fromAndTo;
        final DriveRouteResult result;
        final int code;
        if (fromAndTo == null || !isValid(fromAndTo.from) || !isValid(fromAndTo.to)) {
            result = null;
            code = CODE_INVALID_PARAMS;
        } else {
            LatLonPoint from = fromAndTo.from;
            LatLonPoint to = fromAndTo.to;
            float distance = (float) distanceMetres(from, to);
            long duration = Math.round(distance / SPEED_METRES_PER_SECOND);
            List<DriveStep> steps = new ArrayList<>();
            steps.add(new DriveStep(Arrays.asList(from, to)));
            List<DrivePath> paths = new ArrayList<>();
            paths.add(new DrivePath(steps, distance, duration));
            result = new DriveRouteResult(paths, from, to);
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onDriveRouteSearched(result, code);
                }
            }
        });
    }

    private static boolean isValid(LatLonPoint point) {
        return point != null && Math.abs(point.getLatitude()) <= 90 && Math.abs(point.getLongitude()) <= 180;
    }

    /**
     * Great-circle distance (haversine).
     */
    private static double distanceMetres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static class FromAndTo {

        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {

        private final FromAndTo fromAndTo;

        /**
         * @param mode            route strategy
         * @param passedByPoints  points to pass, or null
         * @param avoidPolygons   areas to avoid, or null
         * @param avoidRoad       road name to avoid, or ""
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {

        void onBusRouteSearched(BusRouteResult result, int resultCode);

        void onDriveRouteSearched(DriveRouteResult result, int resultCode);

        void onWalkRouteSearched(WalkRouteResult result, int resultCode);

        void onRideRouteSearched(RideRouteResult result, int resultCode);
    }
}
