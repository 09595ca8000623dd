// Stand-in for the map navigation SDK (com.amap.api.navi): the served 10.x does not have the API the code
// calls. A type an AMapNaviListener method names; the stand-in navigator never reports one.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
