/*
 * Carries a latitude and longitude as public fields, and from() copies them out of a MapLocation,
 * giving 0,0 when the location is null.
 */
package cn.belvivo.taxidriver.common.dto;

import cn.belvivo.map.api.location.MapLocation;

public class LocationChangeEvent {
    public double lat;
    public double lng;

    public LocationChangeEvent(double lat, double lng){
        this.lat = lat;
        this.lng = lng;
    }

    public static LocationChangeEvent from(MapLocation location){
        if(location == null){
            return new LocationChangeEvent(0,0);
        }
        return new LocationChangeEvent(location.getLat(),location.getLng());
    }
}
