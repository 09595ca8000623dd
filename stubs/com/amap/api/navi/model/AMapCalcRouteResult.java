// Stand-in for the map navigation SDK (com.amap.api.navi): the served 10.x does not have the API the code
// calls. The outcome of AMapNavi.calculateDriveRoute as the listeners get it.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
}
