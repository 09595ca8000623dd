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

    public double getAltitude() {
        return location.getAltitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public float getBearing() {
        return location.getBearing();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public int getSatellites() {
        return location.getSatellites();
    }

    public String getAdCode() {
        return location.getAdCode();
    }

    public String getAddress() {
        return location.getAddress();
    }

    /**
     * District, e.g. 海淀区.
     */
    public String getAdName() {
        return location.getDistrict();
    }

    public String getAoiName() {
        return location.getAoiName();
    }

    public String getCityCode() {
        return location.getCityCode();
    }

    public String getCityName() {
        return location.getCity();
    }

    public String getCountryName() {
        return location.getCountry();
    }

    public String getPoiName() {
        return location.getPoiName();
    }

    public String getProvinceName() {
        return location.getProvince();
    }
}
