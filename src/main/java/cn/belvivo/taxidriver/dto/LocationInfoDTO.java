/*
 * Holds a snapshot of an AMap location fix: speed, accuracy, coordinates, bearing and address
 * parts. copy() fills one static instance shared by every caller, overwriting it on each fix and
 * handing back the same object, so a reference kept from an earlier call shows the latest values.
 * toLatLng turns the stored coordinates into an AMap LatLng.
 */
package cn.belvivo.taxidriver.dto;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

public class LocationInfoDTO {

    private float speed;//速度
    private float accuracy;//精度
    private int satellites;
    private double lng;//经度
    private double lat;//纬度
    private float bearing;//角度
    private String cityCode;//
    private String address;//地址
    private double altitude; //海拔高度
    private String adName; //区名 如: 海淀区

    private String adCode; //区编号 如: 110108
    private String cityName; //城市名 如: 北京市
    private String countryName; //国家 如果是国内为空
    private String poiName; //当前位置 如: 北京大学南门(路口)
    private String provinceName; //省份名 如: 北京市
    private String aoiName;//高德地址栏名称 如: 北京大学深圳医院

    public float getSpeed() {
        return speed;
    }

    /**
     * Unlike the other setters, this one returns the instance, which allows chained calls.
     */
    public LocationInfoDTO setSpeed(float speed) {
        this.speed = speed;
        return this;
    }


    /**
     * Created lazily by copy() and reused afterwards, it stays null until copy() first receives a
     * non-null location.
     */
    private static LocationInfoDTO mLocation;

    public static LocationInfoDTO copy(AMapLocation location){
        if(location == null){
            // A null fix leaves the shared instance untouched and returns it, which is null if no
            // location has been copied yet.
            return mLocation;
        }
        if(mLocation==null){
            mLocation = new LocationInfoDTO();
        }
        // Every field is overwritten, so no value from a previous fix survives.
        mLocation.setAccuracy(location.getAccuracy());
        mLocation.setAdCode(location.getAdCode());
        mLocation.setAddress(location.getAddress());
        // The AMap district, city and country map onto adName, cityName and countryName.
        mLocation.setAdName(location.getDistrict());
        mLocation.setAltitude(location.getAltitude());
        mLocation.setAoiName(location.getAoiName());
        mLocation.setBearing(location.getBearing());
        mLocation.setCityCode(location.getCityCode());
        mLocation.setCityName(location.getCity());
        mLocation.setCountryName(location.getCountry());
        mLocation.setLat(location.getLatitude());
        mLocation.setLng(location.getLongitude());
        mLocation.setPoiName(location.getPoiName());
        mLocation.setProvinceName(location.getProvince());
        mLocation.setSatellites(location.getSatellites());
        mLocation.setSpeed(location.getSpeed());
        return mLocation;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    /**
     * A new LatLng is built on each call, so later updates through copy() do not change one
     * already returned.
     */
    public LatLng toLatLng(){
        return new LatLng(lat,lng);
    }
}
