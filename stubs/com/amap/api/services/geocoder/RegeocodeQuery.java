// Stand-in for the map search SDK (com.amap.api.services): the served jar only talks to its maker's service,
// which cannot be reached here (and OrderProcessPresenter retries a failed route search without end).
// A reverse-geocode request: the point, the search radius in metres and the coordinate type.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
