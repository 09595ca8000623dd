// Stand-in for the map navigation SDK (com.amap.api.navi): the served 10.x does not have the API the code
// calls. Display options of AMapNaviView; only "screen always bright" has an effect on the plain view.
package com.amap.api.navi;

public class AMapNaviViewOptions {

    boolean screenAlwaysBright;

    public void setScreenAlwaysBright(boolean bright) {
        screenAlwaysBright = bright;
    }

    // Options for drawings and re-routing that the plain view and navigator do not have.

    public void setCrossDisplayShow(boolean show) {
    }

    public void setRealCrossDisplayShow(boolean show) {
    }

    public void setReCalculateRouteForYaw(boolean enabled) {
    }

    public void setReCalculateRouteForTrafficJam(boolean enabled) {
    }

    public void setTrafficInfoUpdateEnabled(boolean enabled) {
    }

    public void setCameraInfoUpdateEnabled(boolean enabled) {
    }

    public void setAutoLockCar(boolean enabled) {
    }
}
