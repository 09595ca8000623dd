/*
 * Carries a latitude and longitude pair for a location change notice, built either directly or
 * from an AMap location.
 */
package cn.belvivo.taxidriver.dto;

import com.amap.api.location.AMapLocation;

/**
 * @Description: 位置变更通知
 */
public class LocationChangeEvent {
  public double lat;
  public double lng;

  public LocationChangeEvent(double lat, double lng) {
    this.lat = lat;
    this.lng = lng;
  }

  public static LocationChangeEvent from(AMapLocation aMapLocation) {
    // A null location yields an event at 0, 0 rather than null, so callers always get an object.
    return aMapLocation == null ? new LocationChangeEvent(0, 0)
        : new LocationChangeEvent(aMapLocation.getLatitude(), aMapLocation.getLongitude());
  }
}
