/*
 * Math helpers for map camera and marker movement. They turn a distance into a zoom level, a point
 * list into bounds and two points into a heading angle, and they also check distances and whether
 * points are on screen. getZoomFromDistance has a table-based form and a form that steps from the
 * live camera of a given AMap. The methods keep no state and do not depend on each other.
 */
package cn.belvivo.map.api.maps.smoothmovement;

import android.util.Log;

import belvivo.cn.lib_base.utils.DeviceUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.VisibleRegion;

import java.util.List;

public class SmoothmovementUtil {
    /**
     * Ascending distance steps for the one-argument getZoomFromDistance; index i maps to zoom 19 -
     * i.
     */
    public static final int[] SCALE = { 10, 20, 50, 100, 200, 500, 1000, 2000,
            5000, 10000, 20000, 25000,
            50000, 100000, 200000, 500000, 1000000, 2000000 };

    public static float getZoomFromDistance(float distance) {
        // Halves the distance, finds the SCALE step holding it and interpolates between zoom 19 -
        // i and 20 - i. Example: 300 gives 150, which lies between SCALE[3]=100 and SCALE[4]=200,
        // so min is 16 and the result is 16 + (200-150)/100 = 16.5.
        float disScale = distance / 2;
        int minScale = 10;
        int maxScale = 10;
        int min = 19;
        int max = 19;
        float inZoom;
        for (int i = 0; i < SCALE.length; i++) {
            // These checks return on the first pass: a half-distance of 10 or less gives 19, and
            // 1000000 or more gives 1.
            if (disScale <= 10) {
                inZoom = 19;
                return inZoom;
            }
            if (disScale >= 1000000) {
                inZoom = 1;
                return inZoom;
            }
            // For any value reaching here, the lower test fails at the last index, so SCALE[i + 1]
            // is read only for i below it.
            if (disScale >= SCALE[i] && disScale < SCALE[i + 1]) {
                minScale = SCALE[i];
                min = 19 - i;
                maxScale = SCALE[i + 1];
                max = 19 - i + 1;
            }
        }
        float difference = maxScale - minScale;
        float difference1 = maxScale - disScale;
        Log.e("inZoom", (min + difference1 / difference) + "----------------");
        inZoom = min + difference1 / difference;
        return inZoom;
    }

    /**
     * from point
     * @param points
     * @return
     */
    public static LatLngBounds getZoomFromPoint(List<LatLng> points) {
        LatLngBounds bounds = null;
        // Fewer than two points, an empty list included, give null instead of bounds.
        if (points.size() < 2) {
            bounds = null;
        } else {
            // The extremes start at the first point and widen to the minimum and maximum longitude
            // and latitude.
            double left = points.get(0).longitude;
            double right = points.get(0).longitude;
            double top = points.get(0).latitude;
            double bottom = points.get(0).latitude;
            for (LatLng latLng : points) {
                if (left > latLng.longitude) {
                    left = latLng.longitude;
                }
                if (right < latLng.longitude) {
                    right = latLng.longitude;
                }
                if (top < latLng.latitude) {
                    top = latLng.latitude;
                }
                if (bottom > latLng.latitude) {
                    bottom = latLng.latitude;
                }

            }
            LatLng leftBottom = new LatLng(bottom, left);
            LatLng rightTop = new LatLng(top, right);
            bounds = new LatLngBounds(leftBottom, rightTop);
        }
        return bounds;
    }

    public static float getLng(float distance) {
        // Rounds distance/96 to a whole number, then scales it by 0.001; for example, 960 gives 10
        // and so 0.01, and 1000 gives round(10.42)=10, also 0.01.
        double d = Math.round(distance / 96) * 0.001;
        return (float) d;
    }

    /**
     * 调整zoom的算法
     * @param distance
     * @return
     */
    public static float getZoomFromDistance(float distance,AMap aMap) {
        // Steps from the current camera zoom and span to a zoom at which the screen spans twice
        // the given distance.
        float inZoom;
        // A null map gives 1; a distance of 100 or less gives 19 and one of 10000000 or more gives
        // 1, all before the camera is read.
        if(aMap==null)return 1;
        if (distance/10 <= 10) {
            inZoom = 19;
            return inZoom;
        }
        if (distance/10 >= 1000000) {
            inZoom = 1;
            return inZoom;
        }
        float oldZoom = aMap.getCameraPosition().zoom;
        float oldScalePerPixel = aMap.getScalePerPixel();
        // Current on-screen span: the map's scale per pixel times the width reported by
        // DeviceUtil.
        float proportionDistance = oldScalePerPixel * DeviceUtil.getWidth();
        // A map not yet laid out has no span to step from, so the zoom stays as it is.
        if (proportionDistance <= 0) return oldZoom;

        distance = distance*2;
        // Each zoom step halves or doubles the span; the loop steps until span and distance are
        // within a factor of 2 (a span equal to the distance included), then interpolates.
        while (true){
            if(proportionDistance>=distance){
                if(proportionDistance>=distance&&proportionDistance/2<distance){
                    // Example: at zoom 15 with span 1000, a distance of 300 doubles to 600; since
                    // 1000 >= 600 and 500 < 600, the result is 15 + 400/500 = 15.8.
                    inZoom = oldZoom+(proportionDistance-distance)/(proportionDistance/2);
                    break;
                }else{
                    proportionDistance=proportionDistance/2;
                    oldZoom=oldZoom+1;
                }
            }else{
                if(proportionDistance<distance&&proportionDistance*2>distance){
                    // Example: at zoom 15 with span 1000, a distance of 1500 doubles to 3000; the
                    // span doubles to 2000 at zoom 14, then the result is 14 - 1000/2000 = 13.5.
                    inZoom = oldZoom-(distance-proportionDistance)/proportionDistance;
                    break;
                }else{
                    proportionDistance=proportionDistance*2;
                    oldZoom=oldZoom-1;
                }
            }
        }
        Log.e("inZoom", inZoom + "++++++++++++");
        return inZoom;
    }

    /**
     * Heading in degrees from l1 to l2, taken from raw longitude and latitude differences. North
     * gives 0, west 90, south 180 and east 270; at equal differences, north-east gives -45,
     * north-west 45, south-west 135 and south-east 225. Identical points give 180.
     */
    public static double computeAngle(LatLng l1, LatLng l2) {
        double x0 = l1.longitude;
        double y0 = l1.latitude;
        double x1 = l2.longitude;
        double y1 = l2.latitude;
        double d = Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
        double rotationAngle = 0;
        double dx = x1 - x0;
        double dy = y1 - y0;
        if (dx > 0) {
            if (dy > 0)
                rotationAngle = Math.atan(dy / dx) * 180 / Math.PI - 90;
            else
                rotationAngle = 360 - Math.atan(-dy / dx) * 180 / Math.PI - 90;
        } else if (dx < 0) {
            if (dy > 0)
                rotationAngle = 180 - Math.atan(-dy / dx) * 180 / Math.PI - 90;
            else
                rotationAngle = 180 + Math.atan(dy / dx) * 180 / Math.PI - 90;
        } else {
            if (dy > 0)
                rotationAngle = 0;
            else
                rotationAngle = 180;
        }
        return rotationAngle;
    }

    /**
     * 当前距离是否小于5米
     * @param startLatlng
     * @param endLatlng
     * @return
     */
    public static boolean isDistanceClose(LatLng startLatlng,LatLng endLatlng){
        // calculateLineDistance works in metres, so this is true below 5 metres.
        return AMapUtils.calculateLineDistance(startLatlng,endLatlng)<5;
    }

    public static boolean isInScreen(AMap amap,Marker marker){
        // A missing marker or position counts as off screen.
        if(marker==null||marker.getPosition()==null)return false;
        VisibleRegion visibleRegion = amap.getProjection().getVisibleRegion();
        // Tests the point against the bounds of the map area currently visible.
        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
        return latLngBounds.contains(marker.getPosition());
    }
    public static boolean isInScreen(AMap amap,LatLng latLng){
        VisibleRegion visibleRegion = amap.getProjection().getVisibleRegion();
        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
        return latLngBounds.contains(latLng);
    }
}
