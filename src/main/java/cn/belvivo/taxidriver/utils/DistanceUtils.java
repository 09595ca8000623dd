package cn.belvivo.taxidriver.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class DistanceUtils {

    /**
     * Takes longitude before latitude in each pair. LatLng wants latitude first, hence the swap.
     */
    public static float calculateLineDistance(double longitude1, double latitude1, double longitude2, double latitude2){
        LatLng start = new LatLng(latitude1, longitude1);
        LatLng end = new LatLng(latitude2, longitude2);
        return AMapUtils.calculateLineDistance(start, end);
    }

    /**
     * Metres as shown in the order list: under 1000 in whole metres ("850m", truncated), from 1000
     * in km with two decimals ("1.23KM").
     */
    public static String format(float distance) {
        if (distance < 1000) {
            return String.format("%dm", ((int) distance));
        }
        return String.format("%.2fKM", (distance / 1000));
    }



}
