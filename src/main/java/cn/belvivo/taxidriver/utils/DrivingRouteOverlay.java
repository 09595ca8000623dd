/*
 * The constructor sets the overlay up, the three setters adjust it, and addToMap draws it, reading
 * the flags at that moment; changing a flag afterwards does not redraw. Every polyline and marker
 * it creates is kept in mPolylines and mMarkers, so removeLines and removeFromMap can take them
 * off the map later. Calling addToMap again draws a second copy, and both copies stay tracked.
 */
package cn.belvivo.taxidriver.utils;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a drive path on the map: one line from the start through every step to the target, a
 * marker at each end, and optional markers at the turn nodes (the first point of each step) and
 * at the through points.
 */
public class DrivingRouteOverlay {

    private static final int COLOR_ROUTE = Color.parseColor("#FF00BF30");
    private static final int COLOR_PLAIN = Color.GRAY;
    private static final float LINE_WIDTH_DP = 6;

    private final Context mContext;
    private final AMap mAMap;
    private final DrivePath mDrivePath;
    private final LatLonPoint mStartPoint;
    private final LatLonPoint mTargetPoint;
    private final List<LatLonPoint> mThroughPoints;

    /**
     * All three flags default to on and only affect the next addToMap.
     */
    private boolean mUseColor = true;
    private boolean mThroughPointIconVisible = true;
    private boolean mNodeIconVisible = true;

    /**
     * Everything this overlay has put on the map; the remove methods empty these lists, so a
     * second removal does nothing.
     */
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start,
                               LatLonPoint target, List<LatLonPoint> throughPoints) {
        mContext = context;
        mAMap = aMap;
        mDrivePath = drivePath;
        mStartPoint = start;
        mTargetPoint = target;
        mThroughPoints = throughPoints;
    }

    /**
     * On: the line in the route colour; off: in grey.
     */
    public void setUseColor(boolean useColor) {
        mUseColor = useColor;
    }

    public void setThroughPointIconVisibility(boolean visible) {
        mThroughPointIconVisible = visible;
    }

    public void setNodeIconVisibility(boolean visible) {
        mNodeIconVisible = visible;
    }

    public void addToMap() {
        // Points in drawing order: the start, then each step's points in step order, then the
        // target; a single polyline joins them all.
        List<LatLng> points = new ArrayList<>();
        points.add(toLatLng(mStartPoint));
        for (DriveStep step : mDrivePath.getSteps()) {
            List<LatLonPoint> line = step.getPolyline();
            // A step with no points gets no node marker and adds nothing to the line.
            if (mNodeIconVisible && !line.isEmpty()) {
                addMarker(toLatLng(line.get(0)), BitmapDescriptorFactory.HUE_AZURE);
            }
            for (LatLonPoint point : line) {
                points.add(toLatLng(point));
            }
        }
        points.add(toLatLng(mTargetPoint));

        // The width is given in pixels, so 6 dp is scaled by density: at density 3 the line is 18
        // px wide.
        float width = LINE_WIDTH_DP * mContext.getResources().getDisplayMetrics().density;
        mPolylines.add(mAMap.addPolyline(new PolylineOptions().addAll(points)
                .color(mUseColor ? COLOR_ROUTE : COLOR_PLAIN).width(width)));

        addMarker(toLatLng(mStartPoint), BitmapDescriptorFactory.HUE_GREEN);
        addMarker(toLatLng(mTargetPoint), BitmapDescriptorFactory.HUE_RED);
        // A null through-point list is treated like an empty one.
        if (mThroughPointIconVisible && mThroughPoints != null) {
            for (LatLonPoint point : mThroughPoints) {
                addMarker(toLatLng(point), BitmapDescriptorFactory.HUE_YELLOW);
            }
        }
    }

    /**
     * Takes off only the line; the markers stay until removeFromMap.
     */
    public void removeLines() {
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
        mPolylines.clear();
    }

    /**
     * Removes the lines and every marker of this overlay.
     */
    public void removeFromMap() {
        removeLines();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /**
     * Each marker is recorded so that removeFromMap can find it again.
     */
    private void addMarker(LatLng position, float hue) {
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.defaultMarker(hue))));
    }

    /**
     * Converts the search service's point type to the map's, keeping latitude and longitude as
     * they are.
     */
    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
