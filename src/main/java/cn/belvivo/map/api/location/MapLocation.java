package cn.belvivo.map.api.location;

import com.amap.api.location.AMapLocation;

/**
 * A location fix of the map library, read from the location SDK's AMapLocation.
 */
public class MapLocation {

    private AMapLocation location;

    public MapLocation(AMapLocation location) {
        this.location = location;
    }

    public double getLat() {
        return location.getLatitude();
    }

    public double getLng() {
        return location.getLongitude();
    }
}
