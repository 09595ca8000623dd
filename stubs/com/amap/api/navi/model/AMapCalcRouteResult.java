// Stand-in for the map navigation SDK (com.amap.api.navi): the served 10.x does not have the API the code
// calls. The outcome of AMapNavi.calculateDriveRoute as the listeners get it.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {

    private final int mErrorCode;
    private final int[] mRouteIds;

    public AMapCalcRouteResult(int errorCode, int[] routeIds) {
        mErrorCode = errorCode;
        mRouteIds = routeIds;
    }

    /**
     * 0 on success.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    public int[] getRouteid() {
        return mRouteIds;
    }
}
