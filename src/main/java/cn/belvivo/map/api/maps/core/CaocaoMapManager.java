/*
 * Holds map settings in static fields: one lazily created shared map fragment, plus a style path
 * and a location-marker resource id that callers set and read back.
 */
package cn.belvivo.map.api.maps.core;

public class CaocaoMapManager {
    private static CaocaoMapFragment mMapFragment=null;
    private static String stylePath=null;
    /**
     * Stays 0 until setMyLocationMarkerRes is called; the style path likewise stays null until
     * set.
     */
    private static int locationResId=0;

    /**
     * Creates the shared fragment on the first call and returns that same instance on every later
     * call.
     */
    public static CaocaoMapFragment getMapFragment() {
        if(mMapFragment==null){
            mMapFragment=new CaocaoMapFragment();
        }
        return mMapFragment;
    }
    public static CaocaoMapFragment getNewMapFragment() {
        return new CaocaoMapFragment();
    }

    public static void setMapStylePath(String stylePath){
        CaocaoMapManager.stylePath=stylePath;
    }
    public static String getStylePath(){
        return stylePath;
    }
    public static void setMyLocationMarkerRes(int resId){
        locationResId=resId;
    }
    public static int getMyLocationMarkerRes(){
        return locationResId;
    }

}
